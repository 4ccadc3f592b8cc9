/*
 * Chooses the preference file from the stored user id's per-user file name, so push settings can
 * differ between users.
 */
package com.sollario.peltato

import android.content.Context
import com.sollario.peltato.datalayer.model.UserProfile

object PushPreferenceManager : BaseSharedPreferenceManager() {
    override fun getPrefFilename(context: Context): String {
        val filename = UserProfile.getUserPreferenceFilenameForUserId(context, UserProfile.retrieveUserId(context))
        // An empty per-user name falls back to the fixed push file.
        return if (filename.length > 0) {
            filename
        } else {
            PREF_NAME
        }
    }

    private const val PREF_NAME = "push_prefs"
}
