package com.sollario.peltato.utilities

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.sollario.peltato.MyApplication
import com.sollario.peltato.R
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.MiscUtils

/**
 * App-wide helpers that the current version's code calls as Utils.x.
 */
object Utils {

    /** The app's package name, or null when the package manager does not know it. */
    fun getBundleId(context: Context): String? =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).packageName }.getOrNull()

    /** A toast on the main thread; long unless [longDuration] is false. */
    fun showMessage(context: Context?, message: String?, longDuration: Boolean = true) {
        val appContext = context?.applicationContext ?: return
        if (message.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(appContext, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(context: Context?, message: String?) = showMessage(context, message, false)

    /** The bundled weather icon for a forecast's icon name (assets/weathericons/wx_NAME-lg.png). */
    fun getWeatherIconPath(iconName: String): String = "file:///android_asset/weathericons/wx_$iconName-lg.png"

    /** Milliseconds as "M:SS", or "H:MM:SS" from an hour on; 0 gives "0:00". */
    fun formatAudioTime(duration: Long): String {
        val seconds = duration.coerceAtLeast(0) / 1000
        val hours = seconds / 3600
        return if (hours > 0) "%d:%02d:%02d".format(hours, seconds / 60 % 60, seconds % 60)
        else "%d:%02d".format(seconds / 60, seconds % 60)
    }

    /** The weather feed's address (urls_weatherFeed); empty when none is set. */
    fun getWeatherUrl(context: Context): String = context.getString(R.string.urls_weatherFeed)

    /** 1 on an Amazon device (Kindle store), 0 elsewhere (Google Play), as PeltatoUtils.checkIfGoogle. */
    fun checkIfGoogle(): Int = if (DeviceUtils.isGoogle()) 0 else 1

    /**
     * "device#android:RELEASEpeltato:vVERSION#width:W#height:H#density:D#", as PeltatoUtils.getUserAgent builds
     * it for the older screens; null when it cannot be built.
     */
    fun getUserAgent(context: Context): String? = runCatching {
        val size = DeviceUtils.getScreenSize(context)
        (context.applicationContext as MyApplication).deviceString + "#android:" + Build.VERSION.RELEASE +
            "peltato:v" + MiscUtils.getAppVersion(context) + "#width:" + size[0] + "#height:" + size[1] +
            "#density:" + DeviceUtils.getScreenDensity(context).split("_")[1].lowercase() + "#"
    }.getOrNull()
}
