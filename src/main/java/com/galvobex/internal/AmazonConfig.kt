/*
 * Holds Amazon bidding settings; bidding starts off and geolocation on.
 */
package com.galvobex.internal

public class AmazonConfig {
    public var enabled: Boolean = false
    public var appId: String = ""
    public var debugLogs: Boolean = false
    public var useGeoLocation: Boolean = true
}
