package com.sollario.peltato.utilities

import android.content.Context
import com.sollario.utilities.DeviceUtils

// The helpers of Utils.kt that the data layer calls, apart from its screen helpers.

fun <T> List<T>.splitFrom(index: Int): Pair<List<T>, List<T>> {
    val safeIndex = index.coerceIn(0, size)
    return subList(0, safeIndex).toList() to subList(safeIndex, size).toList()
}

fun getUrlWithDeviceName(context: Context, url: String): String {
    try {
        val deviceName =
            if (DeviceUtils.isTablet(context)) "androidtablet" else "androidphone"
        return url.replace("{DEVICE}", deviceName)
    } catch (ignored: Exception) {
        ignored.printStackTrace()
    }

    return url.replace("{DEVICE}", "androidphone")
}
