/*
 * Keeps the chosen towns as one JSON array string in a fixed preference file, written and read
 * back with Gson.
 */
package com.sollario.peltato

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.model.Town

object SelectedTownsPreferenceManager : BaseSharedPreferenceManager() {
    override fun getPrefFilename(context: Context): String = PREF_NAME
    
    private const val PREF_NAME = "selected_towns_prefs"
    private const val SELECTED_TOWNS_KEY = "selected_towns"

    fun saveSelectedTowns(towns: List<Town>) {
        val json = Gson().toJson(towns)
        putString(SELECTED_TOWNS_KEY, json)
    }

    fun getSelectedTowns(): List<Town> {
        // A missing key reads as an empty JSON array, so the first read gives an empty list.
        val json = getString(SELECTED_TOWNS_KEY, "[]")
        return try {
            // A stored null parses to null and malformed JSON throws; both end as an empty list.
            Gson().fromJson(json, object : TypeToken<List<Town>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
