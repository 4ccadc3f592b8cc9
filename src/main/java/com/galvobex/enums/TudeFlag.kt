package com.galvobex.enums

/**
 * Flags to configure SDK behavior.
 * @property value The string value representing the flag.
 */
enum class TudeFlag(val value: String) {
    /** Disables all ads. */
    NO_ADS("NO_ADS"),
    /** Disables PreBid integration. */
    NO_PREBID("NO_PREBID"),
    /** Disables Amazon bidding. */
    NO_AMAZON("NO_AMAZON")
}
