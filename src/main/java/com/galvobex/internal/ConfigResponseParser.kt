/*
 * Builds a ConfigResponse from a fetched JSON config. The root object supplies id, appId,
 * accountId, configId and type, while its "data" object supplies the prebid, amazon, ads.display,
 * ads.video and targetingMap sections. Every section parser accepts a null object and then returns
 * null, empty lists or an empty map, so a response without "data" still yields a ConfigResponse.
 * List sections are delegated to AdConfigParser, and exceptions thrown there for malformed entries
 * propagate out of parseConfigResponse. Progress and counts are logged through the AdLogger
 * singleton at each step.
 */
package com.galvobex.internal

import com.galvobex.enums.BannerType
import com.galvobex.enums.DeviceType
import com.galvobex.internal.ConfigResponse.AmazonConfig
import com.galvobex.internal.ConfigResponse.DisplayAds
import com.galvobex.internal.ConfigResponse.PrebidConfig
import com.galvobex.internal.ConfigResponse.VideoAds
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for configuration responses.
 * 
 * This object handles parsing JSON configuration responses
 * into structured configuration objects.
 */
internal object ConfigResponseParser {

    /**
     * Parses a config response from JSON.
     *
     * @param responseJson The JSON config response
     * @return The parsed ConfigResponse object
     */
    fun parseConfigResponse(responseJson: JSONObject): ConfigResponse {
        // The logger obtained here is used only for the start and end messages; section parsers
        // receive their own getInstance() result.
        val logger = AdLogger.getInstance()
        logger.log("Example Fetch Utils", "Starting config parsing")

        // optJSONObject yields null when "data" is absent or not an object. Parsing continues, and
        // each section then falls back to its empty result.
        val adDataJson = responseJson.optJSONObject("data")
        if(adDataJson == null)
            logger.log("Example Fetch Utils", "No 'data' object found in response")

        val prebidConfig = parsePrebidSection(adDataJson, AdLogger.getInstance())
        val amazonConfig = parseAmazonSection(adDataJson, AdLogger.getInstance())
        // A missing "ads" or "display" object collapses to null via safe calls, which
        // parseDisplayConfigs turns into empty lists.
        val displayAds = parseDisplayConfigs(adDataJson?.optJSONObject("ads")?.optJSONObject("display"), AdLogger.getInstance())
        val videoAds = parseVideoConfigs(adDataJson?.optJSONObject("ads")?.optJSONObject("video"), AdLogger.getInstance())
        val targetingMap = parseTargetingMap(adDataJson, AdLogger.getInstance())
        // These top-level fields are read from the root, not from "data". The casts throw
        // ClassCastException when a present value has another JSON type, for example an "id" given
        // as a string.
        val id = responseJson.getOptionalValue("id") as Int?
        val appId = responseJson.getOptionalValue("appId") as String?
        val accountId = responseJson.getOptionalValue("accountId") as String?
        val configId = responseJson.getOptionalValue("configId") as String?
        val type = (responseJson.getOptionalValue("type") as String?)?.let { DeviceType.valueOf(it.uppercase()) }

        // The arguments are positional, so their order must match the ConfigResponse constructor
        // exactly.
        val config = ConfigResponse(
            id, appId, accountId, configId, type,
            displayAds,
            videoAds,
            prebidConfig,
            amazonConfig,
            targetingMap
        )

        logger.log("Example Fetch Utils", "Config parsing completed successfully for appId:${config.appId}, accountId:${config.accountId}")
        return config
    }

    /**
     * The banner lists are concatenated in the order standard, inline adaptive, anchored adaptive.
     * For example, 2 banner, 1 inline and 0 anchored entries give 3 configs, with the standard
     * ones first.
     */
    fun parseDisplayConfigs(dataJson: JSONObject?, logger: AdLogger):DisplayAds{
        logger.log("Example Fetch Utils", "Parsing display ad configurations")

        val displayBanners= AdConfigParser.parseBannerConfigs(dataJson?.optJSONArray("banner"))
        val inlineBanners = AdConfigParser.parseTypedBannerConfigs(dataJson?.optJSONArray("inlineAdaptiveBanner"), BannerType.INLINE)
        val anchoredBanners = AdConfigParser.parseTypedBannerConfigs(dataJson?.optJSONArray("anchoredAdaptiveBanner"), BannerType.ANCHORED)
        val banners = displayBanners + inlineBanners + anchoredBanners

        // googleNative and native are parsed the same way but kept as separate lists in
        // DisplayAds.
        val googleNativeAds=AdConfigParser.parseNativeConfigs(dataJson?.optJSONArray("googleNative"))
        val nativeAds=AdConfigParser.parseNativeConfigs(dataJson?.optJSONArray("native"))

        // Display interstitials use the default video flag of false.
        val interstitialAds=AdConfigParser.parseInterstitialAdConfigs(dataJson?.optJSONArray("interstitial"))

        logger.log("Example Fetch Utils", """
            Display configs parsed: 
            ${banners.size} banner configs, 
            ${googleNativeAds.size} google native configs, 
            ${nativeAds.size} native configs, 
            ${interstitialAds.size} interstitial
        """.trimIndent())

        return DisplayAds(banners, googleNativeAds, nativeAds, interstitialAds)
    }

    /**
     * Returns null when "data" is null, when "prebid" is missing, or when "prebid" is not an
     * object.
     */
    fun parsePrebidSection(dataJson: JSONObject?, logger: AdLogger): PrebidConfig? {
        logger.log("Example Fetch Utils", "Parsing prebid configuration")

        val prebidConfig = dataJson?.optJSONObject("prebid")?.let { AdConfigParser.parsePrebidConfig(it) }

        if (prebidConfig != null) {
            logger.log("Example Fetch Utils", "Loaded prebid config: $prebidConfig")
        } else {
            logger.log("Example Fetch Utils", "No prebid configuration found")
        }

        return prebidConfig
    }

    fun parseVideoConfigs(dataJson: JSONObject?, logger: AdLogger):VideoAds{
        logger.log("Example Fetch Utils", "Parsing video ad configurations")

        val rewarded=AdConfigParser.parseRewardedVideoConfigs(dataJson?.optJSONArray("rewardedAd"))
        // This reads the "interstitial" array under ads.video, not the display one, and marks each
        // config as video.
        val interstitial=AdConfigParser.parseInterstitialAdConfigs(dataJson?.optJSONArray("interstitial"), true)

        logger.log("Example Fetch Utils", """
            Display configs parsed: 
            ${rewarded.size} rewarded video configs, 
            ${interstitial.size} interstitial video configs
        """.trimIndent())

        return VideoAds(rewarded, interstitial)
    }

    fun parseTargetingMap(dataJson: JSONObject?, logger: AdLogger): LinkedHashMap<String, Any> {
        logger.log("Example Fetch Utils", "Parsing targeting map")

        val targetingMap: LinkedHashMap<String, Any> = LinkedHashMap()

        // Both a missing "data" and a missing "targetingMap" lead to an empty map. The copy into a
        // new LinkedHashMap gives callers a mutable map in the order the entries were read.
        val parsedMap = dataJson?.optJSONObject("targetingMap")?.toTargetingMap()

        if (dataJson != null && parsedMap != null) {
            targetingMap.putAll(parsedMap)
            logger.log("Example Fetch Utils", "Loaded targeting map $targetingMap")
        } else {
            logger.log("Example Fetch Utils", "No targeting map found")
        }

        return targetingMap
    }

    /**
     * Returns null when "data" is null, when "amazon" is missing, or when "amazon" is not an
     * object.
     */
    fun parseAmazonSection(dataJson: JSONObject?, logger: AdLogger): AmazonConfig? {
        logger.log("Example Fetch Utils", "Parsing amazon configuration")

        val amazonConfig = dataJson?.optJSONObject("amazon")?.let { AdConfigParser.parseAmazonConfig(it) }

        if (amazonConfig != null) {
            logger.log("Example Fetch Utils", "Loaded amazon config: $amazonConfig")
        } else {
            logger.log("Example Fetch Utils", "No amazon configuration found")
        }

        return amazonConfig
    }
}

/**
 * Converts a JSONObject to a map of targeting parameters.
 * 
 * String values and arrays of strings are kept; values of other types are skipped.
 * Parsing stops at the first error, keeping the entries read so far.
 * 
 * @return A map of string keys to a String or a List of String, empty for a null object
 */
fun JSONObject?.toTargetingMap(): Map<String, Any>  {
    // buildMap collects the entries; a null receiver yields an empty map with no logging.
    return buildMap {
        if (this@toTargetingMap != null) {
            try {
                val keys = this@toTargetingMap.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = this@toTargetingMap.get(key)
                    when (value) {
                        is JSONArray -> {
                            val list = mutableListOf<String>()
                            for (i in 0 until value.length()) {
                                // A non-string array element, such as a number, makes the cast
                                // throw. The catch below then stops the loop, so that key and all
                                // keys visited after it are lost, while earlier entries stay.
                                list.add(value.get(i) as String)
                            }
                            put(key, list)

                        }
                        is String -> put(key, value.toString())
                        else -> AdLogger.getInstance().log(
                            "Example Fetch Utils",
                            "Skipping unsupported targeting value type for key '$key': ${value.javaClass.simpleName}"
                        )
                    }
                }
            } catch (e: Exception) {
                // Only the error message is logged. The map built so far is still returned, so
                // callers cannot tell a partial map from a complete one.
                AdLogger.getInstance().log("Example Fetch Utils", "Error parsing targeting map: ${e.message}")
            }
        }
    }
}

/**
 * Extension function to get an optional value from a JSONObject.
 * 
 * @param key The key to look for
 * @return The value if present and not null, otherwise null
 */
fun JSONObject.getOptionalValue(key: String): Any? {
    // has() plus isNull() filters out both absent keys and JSON null. For example, {"id": null}
    // gives null here rather than JSONObject.NULL, so a cast such as `as Int?` succeeds instead of
    // throwing.
    return if (has(key) && !isNull(key)) {
        val value = get(key)
        if (value != null) {
            value
        } else null
    } else null
}
