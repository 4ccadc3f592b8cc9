/*
 * Holds one shared OneTrustProvider; init sets it up, then shows the banner once setup reports
 * true.
 */
package com.sollario.peltato.consent

import android.app.Activity

object OneTrustInstance {
    val oneTrustProvider = OneTrustProvider()

    fun init(activity: Activity) {
        oneTrustProvider.setup(activity) { isConsented ->
            if (isConsented == true) {
                oneTrustProvider.showBanner(activity)
            }
        }
    }
}
