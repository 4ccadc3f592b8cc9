/*
 * Fixed-file preference store that also exposes the key for the navigation bar font size.
 */
package com.sollario.peltato

import android.content.Context

object SharedPreferenceManager : BaseSharedPreferenceManager() {

    const val NAV_BAR_FONT_SIZE = "nav_bar_font_size"

    override fun getPrefFilename(context: Context) = PREF_NAME

    private const val PREF_NAME = "news_day"

}
