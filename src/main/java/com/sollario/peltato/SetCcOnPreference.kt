/*
 * Stores ccOn under the "ccOnPref" boolean key that CcOnPreferenceFlow reads, replacing any
 * earlier value.
 */
package com.sollario.peltato

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal suspend fun setCcOnPreference(mutablePreferences: MutablePreferences, ccOn: Boolean) {
    mutablePreferences[booleanPreferencesKey("ccOnPref")] = ccOn
}
