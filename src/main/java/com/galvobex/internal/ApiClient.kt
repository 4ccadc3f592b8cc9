/*
 * Sends one HTTP request per fetch call through HttpURLConnection and turns the outcome into an
 * ApiResult. fetch switches to the IO dispatcher and logs the request. It then lets performRequest
 * build the URL, write any body and read the status, headers and text, logs the response, and
 * picks a mapper by status. Exceptions from building the URL, from I/O or from mapping are caught
 * in fetch and become error results.
 */
package com.galvobex.internal

import java.net.MalformedURLException
import java.net.URL
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * API client implementation for handling network requests.
 * Implements the [ApiSource] interface to provide API communication capabilities.
 *
 * @property baseUrl Base URL for API requests
 * @property logger Logger instance for logging request/response information
 */
internal class ApiClient(
    val baseUrl: String,
    val logger: AdLogger = AdLogger.getLogger()
) : ApiSource {

    companion object {
        private const val TAG = "ApiClient"
    }

    /**
     * Executes an API request asynchronously and handles response mapping.
     *
     * @param request The request to be executed
     * @param successMapper ResponseMapper for successful responses
     * @param errorMapper ResponseMapper for error responses
     * @return ApiResult containing either success or error response
     */
    override suspend fun fetch(
        request: ApiRequest,
        successMapper: SuccessResponseMapper<*>,
        errorMapper: ResponseMapper<ApiError>,
    ): ApiResult<Any?, ApiError> {
        return try {
            // Blocking connection and stream calls run on the IO dispatcher, so the suspending
            // caller's thread is not held while the request is in flight.
            withContext(Dispatchers.IO) {
                logRequest(request)

                val response = performRequest(request)

                logResponse(response)

                if (response.statusCode in 200..299) {
                    // A 2xx response with no text, such as a 204, is reported as NoDataInResponse
                    // and never reaches the success mapper.
                    if (response.body.isEmpty()) {
                        ApiResult.ErrorResult(NoDataInResponse)
                    } else {
                        ApiResult.SuccessResult(successMapper.map(response.body))
                    }
                } else {
                    // Any status outside 200..299, including 3xx, goes to the error mapper along
                    // with the body text read in performRequest.
                    ApiResult.ErrorResult(errorMapper.map(response.statusCode, response.body))
                }
            }
        } catch (e: MalformedURLException) {
            // The URL constructor in performRequest throws MalformedURLException. It and
            // JSONException are caught before the general Exception handler, which would otherwise
            // take them first.
            val message = "Invalid URL for $request:"

            logger.logE(TAG, message, e)

            ApiResult.ErrorResult(InvalidUrlError(request.url))
        } catch (e: JSONException) {
            val message = "Error occurred while parsing the response for $request:"

            logger.logE(TAG, message, e)

            ApiResult.ErrorResult(ParsingError(e))
        } catch (e: Exception) {
            val message = "Unknown error occurred while executing $request:"

            logger.logE(TAG, message, e)

            ApiResult.ErrorResult(UnknownError(e))
        }
    }

    fun logRequest(request: ApiRequest) {
        logger.logD(
            TAG,
            "Starting ${request.method} request to URL: $baseUrl${request.url}"
        )

        logger.logD(
            TAG,
            "Headers: ${request.headers}"
        )

        logger.logD(
            TAG,
            "Body: ${request.body}"
        )
    }

    fun performRequest(request: ApiRequest): ApiResponse {
        val url = URL(baseUrl + request.url)
        val connection = url.openConnection() as HttpURLConnection

        try {
            connection.apply {
                requestMethod = request.method.value
                connectTimeout = 15000
                readTimeout = 15000

                // Headers
                request.headers.forEach { (key, value) ->
                    setRequestProperty(key, value)
                }

                // Write body if needed
                if (request.method in listOf(HttpMethod.POST, HttpMethod.PUT)) {
                    // doOutput must be set before outputStream is requested; a null body leaves it
                    // set but writes nothing.
                    doOutput = true
                    request.body?.let { body ->
                        outputStream.bufferedWriter().use { writer ->
                            writer.write(body)
                            writer.flush()
                        }
                    }
                }

                connect()

                val responseCode = responseCode
                val responseHeaders = headerFields

                // HttpURLConnection throws from inputStream for error statuses, so 4xx and 5xx
                // bodies are read from errorStream, and a missing stream yields an empty string.
                val responseBody = if (responseCode >= 400) {
                    errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                } else {
                    inputStream?.bufferedReader()?.use { it.readText() } ?: ""
                }

                // This returns from performRequest out of the inline apply block, and the finally
                // still disconnects on this path and on any exception.
                return ApiResponse(
                    statusCode = responseCode,
                    headers = responseHeaders,
                    body = responseBody
                )
            }
        } finally {
            connection.disconnect()
        }
    }

    fun logResponse(response: ApiResponse) {
        logger.logD(TAG, "Response status code: ${response.statusCode}")
        logger.logD(TAG, "Response headers: ${response.headers}")
        logger.logD(TAG, "Response body: ${response.body}")
    }
}
