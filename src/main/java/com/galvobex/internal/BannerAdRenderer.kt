/*
 * Contract for showing, pausing, resuming and destroying banner ads hosted in an Activity or a
 * Dialog; each lifecycle step has one method per host kind.
 */
package com.galvobex.internal

import android.app.Activity
import android.app.Dialog

interface BannerAdRenderer {
    fun renderBannerAds(activity: Activity)
    fun renderBannerAds(dialog: Dialog)
    fun pauseBanners(activity: Activity)
    fun pauseDialogBanners(dialog: Dialog)
    fun resumeBanners(activity: Activity)
    fun resumeDialogBanners(dialog: Dialog)
    fun destroyBanners(activity: Activity)
    fun destroyDialogBanners(dialog: Dialog)
}
