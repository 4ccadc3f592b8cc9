/*
 * Turns JSON ad settings into config objects: Amazon and Prebid settings, and lists of rewarded,
 * interstitial, standard banner, adaptive banner and native ad configs. Each list parser returns
 * an empty list for a null array. It reads the required fields with get calls, which throw
 * JSONException when a field is missing or has the wrong type. It then adds the optional fields
 * one by one through data-class copy. Targeting maps go through toTargetingMap and optional
 * scalars through getOptionalValue, both defined in ConfigResponseParser.kt, and
 * ConfigResponseParser calls these functions once per response section.
 */
package com.galvobex.internal

import com.google.android.gms.ads.AdSize
import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adConfigs.InterstitialAdConfig
import com.galvobex.adConfigs.NativeAdConfig
import com.galvobex.adConfigs.RewardedVideoAdConfig
import com.galvobex.enums.BannerType
import com.galvobex.internal.ConfigResponse.AmazonConfig
import com.galvobex.internal.ConfigResponse.PrebidConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for ad configurations from JSON responses.
 */
object AdConfigParser {

    /**
     * Parses amazon configuration from JSON.
     */
    fun parseAmazonConfig(configJson: JSONObject): AmazonConfig =
        AmazonConfig(
            configJson.getOptionalValue("amazonBidding") as Boolean?,
            configJson.getOptionalValue("appID") as String?,
            configJson.getOptionalValue("debug") as Boolean?,
            configJson.getOptionalValue("useGeoLocation") as Boolean?
        )

    /**
     * Parses prebid configuration from JSON.
     */
    fun parsePrebidConfig(configJson: JSONObject): PrebidConfig =
        PrebidConfig(
            storedRequestId = configJson.optString("storedRequestId"),
            creativeFactoryTimeout = configJson.getOptionalValue("creativeFactoryTimeout") as Int?,
            creativeFactoryTimeoutPreRenderContent = configJson.getOptionalValue("creativeFactoryTimeoutPreRenderContent") as Int?,
            prebidBidding = configJson.getOptionalValue("prebidBidding") as Boolean?,
            host = configJson.getOptionalValue("host") as String?
        )

    /**
     * Parses rewarded video ad configurations from JSON array.
     */
    fun parseRewardedVideoConfigs(array: JSONArray?): List<RewardedVideoAdConfig> {
        // A null array means the section was absent, so the caller gets an empty list rather than
        // an error.
        array ?: return emptyList()
        val configs = mutableListOf<RewardedVideoAdConfig>()

        for (i in 0 until array.length()) {
            // getJSONObject throws if an element is not an object, and any required-field failure
            // below also throws, so one bad entry aborts the whole list and no partial result is
            // returned.
            val adJson = array.getJSONObject(i)
            // The two branches read the same five required fields. The only difference is whether
            // a parsed targeting map is passed or the constructor default is kept.
            val config = when {
                adJson.has("targetingMap") -> {
                    val slot = adJson.getString("slot")
                    val adUnitId = adJson.getString("adUnitId")
                    val configId = adJson.getString("configId")
                    val width = adJson.getInt("width")
                    val height = adJson.getInt("height")
                    // A targetingMap key holding JSON null still takes this branch, and
                    // getJSONObject throws on it. String and string-array values survive the
                    // conversion; other value types are dropped by toTargetingMap.
                    val targetingMap = adJson.getJSONObject("targetingMap").toTargetingMap()
                    RewardedVideoAdConfig(
                        slot = slot,
                        adUnitId = adUnitId,
                        configId = configId,
                        width = width,
                        height = height,
                        targetingMap = targetingMap
                    )
                }
                else -> {
                    val slot = adJson.getString("slot")
                    val adUnitId = adJson.getString("adUnitId")
                    val configId = adJson.getString("configId")
                    val width = adJson.getInt("width")
                    val height = adJson.getInt("height")
                    RewardedVideoAdConfig(
                        slot = slot,
                        adUnitId = adUnitId,
                        configId = configId,
                        width = width,
                        height = height
                    )
                }
            }
            // Configs keep the order of the JSON array, so index i of the result matches element i
            // of the input.
            configs.add(config)
        }

        return configs
    }

    /**
     * Parses interstitial ad configurations from JSON array.
     */
    fun parseInterstitialAdConfigs(array: JSONArray?, video: Boolean = false): List<InterstitialAdConfig> {
        // The video flag is copied unchanged into every config. ConfigResponseParser passes true
        // for the video section and relies on the default false for the display section.
        array ?: return emptyList()
        val configs = mutableListOf<InterstitialAdConfig>()

        for (i in 0 until array.length()) {
            val adJson = array.getJSONObject(i)
            val config = when {
                // This uses the same split as the rewarded parser: targetingMap is parsed only
                // when the key exists, otherwise the constructor default stays.
                adJson.has("targetingMap") -> {
                    val slot = adJson.getString("slot")
                    val adUnitId = adJson.getString("adUnitId")
                    val configId = adJson.getString("configId")
                    val width = adJson.getInt("width")
                    val height = adJson.getInt("height")
                    val targetingMap = adJson.getJSONObject("targetingMap").toTargetingMap()
                    InterstitialAdConfig(
                        slot = slot,
                        adUnitId = adUnitId,
                        configId = configId,
                        width = width,
                        height = height,
                        targetingMap = targetingMap,
                        video = video
                    )
                }
                else -> {
                    val slot = adJson.getString("slot")
                    val adUnitId = adJson.getString("adUnitId")
                    val configId = adJson.getString("configId")
                    val width = adJson.getInt("width")
                    val height = adJson.getInt("height")
                    InterstitialAdConfig(
                        slot = slot,
                        adUnitId = adUnitId,
                        configId = configId,
                        width = width,
                        height = height,
                        video = video
                    )
                }
            }
            configs.add(config)
        }

        return configs
    }

    /**
     * Parses banner ad configurations from JSON array.
     */
    fun parseBannerConfigs(array: JSONArray?): List<BannerAdConfig> {
        array ?: return emptyList()
        val configs = mutableListOf<BannerAdConfig>()

        for (i in 0 until array.length()) {
            val adJson = array.getJSONObject(i)
            // Standard banners require width and height. The typed adaptive banners below read
            // neither.
            var config = BannerAdConfig(
                slot = adJson.getString("slot"),
                adUnitId = adJson.getString("adUnitId"),
                configId = adJson.getString("configId"),
                width = adJson.getInt("width"),
                height = adJson.getInt("height")
            )

            // Each optional field is applied with copy only when its key exists, so absent keys
            // keep the BannerAdConfig defaults. The four ifs touch different fields, so their
            // order does not change the result.
            if (adJson.has("refreshTimeSeconds")) {
                config = config.copy(refreshTimeSeconds = adJson.getInt("refreshTimeSeconds"))
            }

            if (adJson.has("targetingMap")) {
                config = config.copy(
                    targetingMap = adJson.getJSONObject("targetingMap").toTargetingMap()
                )
            }

            if (adJson.has("amazonId")) {
                config = config.copy(amazonId = adJson.getString("amazonId"))
            }

            // Each entry must be an object with integer width and height. For example,
            // [{"width":320,"height":50},{"width":300,"height":250}] yields AdSize(320, 50) and
            // AdSize(300, 250) in that order.
            if (adJson.has("validAdSizes")) {
                val adSizesJson = adJson.getJSONArray("validAdSizes")
                val adSizes = mutableListOf<AdSize>()
                for (j in 0 until adSizesJson.length()) {
                    val adSizeJson = adSizesJson.getJSONObject(j)
                    adSizes.add(
                        AdSize(
                            adSizeJson.getInt("width"),
                            adSizeJson.getInt("height")
                        )
                    )
                }
                // The parsed list replaces validAdSizes wholesale. An empty JSON array therefore
                // sets an empty list rather than keeping the default.
                config = config.copy(validAdSizes = adSizes)
            }

            configs.add(config)
        }

        return configs
    }

    /**
     * Parses native ad configurations from JSON array.
     */
    fun parseNativeConfigs(array: JSONArray?): List<NativeAdConfig> {
        array ?: return emptyList()
        val configs = mutableListOf<NativeAdConfig>()

        for (i in 0 until array.length()) {
            val adJson = array.getJSONObject(i)
            // formatIds starts as null and becomes a list only when the formatIds key is present,
            // so callers can tell "not given" from an empty list.
            var config = NativeAdConfig(
                slot = adJson.getString("slot"),
                adUnitId = adJson.getString("adUnitId"),
                configId = adJson.getString("configId"),
                formatIds = null
            )

            // Ad sizes for native ads are kept as strings in array order, unlike banner sizes,
            // which become AdSize objects.
            if (adJson.has("adSizes")) {
                val adSizesJson = adJson.getJSONArray("adSizes")
                val adSizes = mutableListOf<String>()
                for (j in 0 until adSizesJson.length()) {
                    val adSizeJson = adSizesJson.getString(j)
                    adSizes.add(adSizeJson)
                }
                config = config.copy(adSizes = adSizes)
            }

            if (adJson.has("formatIds")) {
                val formatIdsJson = adJson.getJSONArray("formatIds")
                val formatIds = mutableListOf<String>()
                for (j in 0 until formatIdsJson.length()) {
                    val formatId = formatIdsJson.getString(j)
                    formatIds.add(formatId)
                }
                config = config.copy(formatIds = formatIds)
            }

            // isMultiFormat is copied only when present; otherwise the NativeAdConfig default
            // applies.
            if (adJson.has("isMultiFormat")) {
                config = config.copy(isMultiFormat = adJson.getBoolean("isMultiFormat"))
            }

            if (adJson.has("targetingMap")) {
                config = config.copy(
                    targetingMap = adJson.getJSONObject("targetingMap").toTargetingMap()
                )
            }

            configs.add(config)
        }

        return configs
    }

    /**
     * Parses adaptive banner ad configurations of the given type from JSON array.
     * The slot is read from "slot", or from "key" when "slot" is absent.
     */
    fun parseTypedBannerConfigs(array: JSONArray?, type: BannerType): List<BannerAdConfig> {
        array ?: return emptyList()
        val configs = mutableListOf<BannerAdConfig>()

        for (i in 0 until array.length()) {
            val adJson = array.getJSONObject(i)
            // The slot name comes from "slot" when present, else from "key". For example,
            // {"key":"top","adUnitId":"u","configId":"c"} gets slot "top". With neither key
            // present, getString("key") throws.
            val slotKey = if (adJson.has("slot")) {
                "slot"
            } else {
                "key"
            }
            val slot = adJson.getString(slotKey)
            val adUnitId = adJson.getString("adUnitId")
            val configId = adJson.getString("configId")

            // No width or height is read here. The caller's BannerType is stamped on every config
            // so adaptive banners stay distinguishable after being merged with standard banners.
            var config = BannerAdConfig(
                slot = slot,
                adUnitId = adUnitId,
                configId = configId,
                type = type
            )

            if (adJson.has("refreshTimeSeconds")) {
                config = config.copy(refreshTimeSeconds = adJson.getInt("refreshTimeSeconds"))
            }

            if (adJson.has("targetingMap")) {
                config = config.copy(targetingMap = adJson.getJSONObject("targetingMap").toTargetingMap())
            }

            if (adJson.has("amazonId")) {
                config = config.copy(amazonId = adJson.getString("amazonId"))
            }

            // The optional fields and the AdSize parsing follow the same rules as in
            // parseBannerConfigs.
            if (adJson.has("validAdSizes")) {
                val adSizesJson = adJson.getJSONArray("validAdSizes")
                val adSizes = mutableListOf<AdSize>()
                for (j in 0 until adSizesJson.length()) {
                    val adSizeJson = adSizesJson.getJSONObject(j)
                    adSizes.add(
                        AdSize(
                            adSizeJson.getInt("width"),
                            adSizeJson.getInt("height")
                        )
                    )
                }
                config = config.copy(validAdSizes = adSizes)
            }

            configs.add(config)
        }

        return configs
    }
}
