package com.galvobex.internal

/**
 * Logs config API error responses and maps them to [ApiError.NetworkError].
 */
class ConfigResponseMapper(private val configManager: ApiRepository) : ResponseMapper<ApiError> {
    /**
     * The full response body is logged and also kept in the returned error.
     */
    override fun map(statusCode: Int, responseBody: String): ApiError {
        configManager.logger.log(tag = "ConfigManager", msg = "API error while fetching config: $responseBody, status code: $statusCode")
        return NetworkError(statusCode, responseBody)
    }
}
