package com.galvobex.internal

import android.content.Context
import com.galvobex.enums.DeviceType
import com.galvobex.enums.TudeFlag
import com.sollario.peltato.R
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Loads the remote ad config and the control flags from the ad config server, whose base address
 * is the app's setting R.string.aditude_api_base_url (read when the wrapper is initialized).
 *
 * GET {base}/config?appId=..&type=mobile|tablet (with the public API key header) answers the ad
 * config; GET {base}/flags?appId=.. answers the control flags. A failed request gives null.
 */
class ApiRepository(
    var baseUrl: String = "",
    val logger: AdLogger = Loggers.logger,
) : ConfigRequester {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Takes the server's base address from the app's settings, unless it was given one. */
    fun attach(context: Context) {
        if (baseUrl.isEmpty()) baseUrl = context.getString(R.string.aditude_api_base_url)
    }

    /** The control flags of app [query]. */
    internal suspend fun fetch(query: String): FlagsResponse? {
        val result = ApiClient(baseUrl, logger).fetch(
            ApiRequest("/flags?appId=${encode(query)}"),
            FlagsResponseMapper,
            DefaultResponseMapper(),
        )
        return (result as? ApiResult.SuccessResult)?.data as? FlagsResponse
            ?: null.also { logger.info(TAG, "Flags not loaded: $result") }
    }

    /** The ad config of app [query] for [deviceType]; [withKey] sends the public API key [token]. */
    internal suspend fun fetch(query: String, token: String, deviceType: DeviceType, withKey: Boolean): ConfigResponse? {
        val result = ApiClient(baseUrl, logger).fetch(
            ApiRequest(
                "/config?appId=${encode(query)}&type=${deviceType.string}",
                headers = if (withKey) mapOf(API_KEY_HEADER to token) else emptyMap(),
            ),
            ConfigSuccessResponseMapper,
            ConfigResponseMapper(this),
        )
        return (result as? ApiResult.SuccessResult)?.data as? ConfigResponse
            ?: null.also { logger.info(TAG, "Config not loaded: $result") }
    }

    override fun requestConfig(
        appId: String,
        apiKey: String,
        deviceType: DeviceType,
        onResult: (ConfigResponse?, List<TudeFlag>?) -> Unit
    ): Job = scope.launch { LaunchFetchLambda(this@ApiRepository, appId, apiKey, deviceType, onResult)(this) }

    override fun requestFlags(
        appId: String,
        onResult: (List<TudeFlag>?) -> Unit
    ): Job = scope.launch { FetchAndNotifyLambda(this@ApiRepository, appId, onResult)() }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        private const val TAG = "ConfigManager"
        const val API_KEY_HEADER = "X-Api-Key"
    }
}
