/*
 * Maps each Preferences snapshot from the wrapped flow to a Boolean that is true only when the
 * "ccOnPref" key holds true, so a missing key emits false.
 */
package com.sollario.peltato

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CcOnPreferenceFlow(private val preferenceFlow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferenceFlow.collect { preferences: Preferences ->
            collector.emit(preferences[booleanPreferencesKey("ccOnPref")] == true)
        }
    }
}
