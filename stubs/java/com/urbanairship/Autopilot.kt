// Stand-in for the Urban Airship SDK (not served): Autopilot and the initializer that takes off
// at app start (androidx.startup, as the SDK's own manifest registers it).
package com.urbanairship

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

abstract class Autopilot {
    abstract fun onAirshipReady(uAirship: UAirship)

    companion object {
        @JvmStatic
        fun automaticTakeOff(context: Context) {
            val autopilot = UAirship.autopilotFromManifest(context) ?: return
            UAirship.takeOff(context.applicationContext as Application, autopilot)
        }
    }
}

class AirshipInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        Autopilot.automaticTakeOff(context)
        return UAirship.isFlying()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}

class AirshipConfigOptions

class PrivacyManager {
    enum class Feature { PUSH, CONTACTS, TAGS_AND_ATTRIBUTES, ANALYTICS, MESSAGE_CENTER, IN_APP_AUTOMATION, FEATURE_FLAGS }

    var enabledFeatures: Set<Feature> = Feature.values().toSet()
        private set

    fun setEnabledFeatures(vararg features: Feature) {
        enabledFeatures = features.toSet()
    }
}
