/*
 * Sets up the Amazon ad SDK from an AmazonConfig as a side effect of construction, logging each
 * step. Registration with the app id happens only when the id is non-empty, while the geolocation
 * and SDK logging settings are applied in every case.
 */
package com.galvobex.internal

import android.content.Context
import com.amazon.device.ads.AdRegistration

class AmazonBidderInitializer(context: Context, config: AmazonConfig) {
    companion object {}
    init {
        Loggers.logger.info("Aditude Amazon Bidder", "Creating new Amazon bidder")

        Loggers.logger.info("Aditude Amazon Bidder", "Getting instance for appId: ${config.appId}")
        if(config.appId != "" ) AdRegistration.getInstance(config.appId, context)
        Loggers.logger.info("Aditude Amazon Bidder", "Setting useGeoLocation to ${config.useGeoLocation}")
        AdRegistration.useGeoLocation(config.useGeoLocation);
        Loggers.logger.info("Aditude Amazon Bidder", "Setting debug logs to ${config.debugLogs}")
        AdRegistration.enableLogging(config.debugLogs);

    }
}
