package com.galvobex.internal

/**
 * Configuration class for Prebid settings and parameters.
 * Contains all necessary configuration parameters for Prebid integration.
 */
class PrebidConfig {
    /** Whether Prebid is enabled for header bidding */
    var enabled = true

    /** URL of the Prebid Server endpoint */
    var prebidServerUrl = "https://ads-server.example/openrtb2/auction"

    /** Prebid Server account identifier */
    var accountId = ""

    /** Optional timeout in milliseconds for creative factory operations */
    var creativeFactoryTimeout: Int? = null

    /** Optional timeout in milliseconds for pre-rendering content */
    var creativeFactoryTimeoutPreRenderContent: Int? = null

    /** Whether to share geolocation data with Prebid Server */
    var shareGeoLocation = true

    /** Optional app store URL passed to the targeting parameters */
    var storeUrl: String? = null
}
