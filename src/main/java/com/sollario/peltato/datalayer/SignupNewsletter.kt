package com.sollario.peltato.datalayer

import android.util.Log

/**
 * Internal function to process newsletter signup logic.
 *
 * @param signupAction The signup URL
 * @param parameters Map of parameters containing list ID and source
 * @param email The email address to signup
 * @return Result<Boolean> indicating success or failure with detailed error message
 */
internal suspend fun DataLayer.signupNewsletter(
    signupAction: String?,
    parameters: Map<String, String>?,
    email: String
): Result<Boolean> {
    // The email is sent as given and is not checked here.
    return try {
        // Validate signup action and parameters
        if (signupAction.isNullOrEmpty() || parameters.isNullOrEmpty()) {
            Result.failure(Exception("Missing signup action or parameters"))
        } else {
            // Validate required parameters
            val listId = parameters["list"] ?: ""
            val sourceId = parameters["source"] ?: ""

            if (listId.isEmpty() || sourceId.isEmpty()) {
                Result.failure(Exception("Missing required parameters: list or source"))
            } else {
                // Only reached when the signup action, list and source are all non-empty.
                val response = api.signupNewsletter(
                    signupAction,
                    email,
                    listId,
                    sourceId
                )

                if (response.isSuccessful) {
                    Log.d("DataLayer", "Newsletter signup successful for $email")
                    Result.success(true)
                } else {
                    // Reading the error body can throw; the outer catch then reports that
                    // exception instead.
                    val errorBody = response.errorBody()?.string() ?: "Unknown error"
                    val error = Exception("Newsletter signup failed: ${response.code()} - $errorBody")
                    Log.e("DataLayer", "Newsletter signup failed", error)
                    Result.failure(error)
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DataLayer", "Error during newsletter signup", e)
        Result.failure(e)
    }
}
