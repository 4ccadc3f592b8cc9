/*
 * Serializes the view model's current favorite items to JSON with Gson and saves the string
 * through a StorageRepo built from the context. Any exception is only logged as a warning, so
 * callers never see a failure.
 */
package com.sollario.peltato.viewmodel

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.sollario.peltato.storage.StorageRepo

/**
 * Save fav items to storage
 */
internal suspend fun SectionFrontViewModel.saveFavoriteItems(context: Context) {
    val storageRepo = StorageRepo(context)
    try {
        val gson = Gson()
        val json = gson.toJson(_favoriteItems.value)
        storageRepo.storageManager.saveFavoriteItems(json)
    } catch (e: Exception) {
        Log.w(
            "SectionFrontViewModel",
            "Failed to save fav items: " + e.message,
        )
    }
}
