/*
 * Binds the inherited preference storage to one fixed file for every context.
 */
package com.sollario.peltato

import android.content.Context

object DefaultPreferenceManager : BaseSharedPreferenceManager() {
    override fun getPrefFilename(context: Context) = PREF_NAME

    private const val PREF_NAME = "SharedPreferences"
}
