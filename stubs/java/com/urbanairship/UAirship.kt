// Stand-in for the Urban Airship SDK (com.urbanairship:urbanairship-core, not served by the registry):
// only the members this app calls. No push service or Airship server is reached: take-off, channel,
// tags, attributes, named user, opt-in state and deep links are kept on this device.
package com.urbanairship

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.contact.Contact
import com.urbanairship.contact.NamedUser
import com.urbanairship.permission.PermissionsManager
import com.urbanairship.push.PushManager

class UAirship private constructor(context: Context) {

    fun interface DeepLinkListener {
        fun onDeepLink(deepLink: String): Boolean
    }

    val airshipConfigOptions = AirshipConfigOptions()
    val privacyManager = PrivacyManager()
    val pushManager = PushManager(context)
    val channel = AirshipChannel(context)
    val contact = Contact(context)
    val namedUser = NamedUser(contact)
    val permissionsManager = PermissionsManager(context)
    private var deepLinkListener: DeepLinkListener? = null

    fun setDeepLinkListener(listener: DeepLinkListener?) {
        deepLinkListener = listener
    }

    /** Hands a deep link (e.g. the one a tapped push carries) to the app's listener. */
    fun deepLink(deepLink: String): Boolean {
        Log.d(TAG, "deepLink: $deepLink")
        return deepLinkListener?.onDeepLink(deepLink) ?: false
    }

    companion object {
        private const val TAG = "UAirship"
        private var sharedAirship: UAirship? = null
        private var appContext: Context? = null

        @JvmStatic
        fun isFlying(): Boolean = sharedAirship != null

        @JvmStatic
        fun shared(): UAirship = sharedAirship ?: throw IllegalStateException("Take off must be called before shared()")

        @JvmStatic
        fun getApplicationContext(): Context = appContext ?: throw IllegalStateException("Take off must be called first")

        /**
         * Starts the SDK once per process, then hands it to the autopilot that the manifest names
         * in the meta-data "com.urbanairship.autopilot".
         */
        @JvmStatic
        @Synchronized
        fun takeOff(application: Application, autopilot: Autopilot?) {
            if (sharedAirship != null) return
            appContext = application
            val airship = UAirship(application)
            sharedAirship = airship
            Log.d(TAG, "took off, channel ${airship.channel.id}")
            autopilot?.onAirshipReady(airship)
            airship.channel.notifyCreated()
        }

        /** The autopilot the manifest names; when it cannot be made, the SDK does not take off. */
        internal fun autopilotFromManifest(context: Context): Autopilot? {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val name = info.metaData?.getString("com.urbanairship.autopilot") ?: return null
            return try {
                Class.forName(name).getDeclaredConstructor().newInstance() as Autopilot
            } catch (e: ReflectiveOperationException) {
                Log.e(TAG, "Unable to create autopilot $name", e)
                null
            }
        }
    }
}
