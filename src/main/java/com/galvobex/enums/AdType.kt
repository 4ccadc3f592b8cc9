package com.galvobex.enums

/**
 * Enum representing supported ad types in the SDK.
 * @property string The string representation of the ad type.
 */
enum class AdType(val string: String) {
    /** Banner ad type (e.g., fixed-size display ads). */
    BANNER("banner"),

    /** Interstitial ad type (e.g., full-screen ads). */
    INTERSTITIAL("interstitial"),

    /** Native ad type (e.g., custom ad layouts). */
    NATIVE("native"),

    /** Rewarded ad type (e.g., ads with reward incentives). */
    REWARDED("rewarded")
}
