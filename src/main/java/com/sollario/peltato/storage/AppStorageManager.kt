package com.sollario.peltato.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one preferences DataStore (favourites, drawer state, theme and text size). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "peltato_preferences")

/**
 * Keeps three string entries in one preferences DataStore. Values are stored exactly as given and
 * are never parsed here.
 */
class AppStorageManager(private val context: Context) {

    companion object {
        /**
         * These names identify the entries on disk. Renaming one makes previously saved values
         * unreachable.
         */
        val FAVORITE_ITEMS_KEY = stringPreferencesKey("favorite_items_key")
        val EXPANDED_STATE_KEY = stringPreferencesKey("expanded_state_key")
        val SHOW_ALL_STATE_KEY = stringPreferencesKey("show_all_state_key")
    }

    // Flow to read favorite items
    val favoriteItemsFlow: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[FAVORITE_ITEMS_KEY] ?: ""
    }

    // Flow to read expanded state
    val expandedStateFlow: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[EXPANDED_STATE_KEY] ?: ""
    }

    /**
     * Like the two flows above, this emits "" rather than null when the entry is absent. It
     * re-emits on every change to the store, including edits to the other keys.
     */
    val showAllStateFlow: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[SHOW_ALL_STATE_KEY] ?: ""
    }

    // Suspend function to save favorite items
    suspend fun saveFavoriteItems(favoriteItemsJson: String) {
        // The edit is atomic and suspends until it is written. A write failure throws to the
        // caller.
        context.dataStore.edit { preferences ->
            preferences[FAVORITE_ITEMS_KEY] = favoriteItemsJson
        }
    }

    // Suspend function to save expanded state
    suspend fun saveExpandedState(expandedStateJson: String) {
        context.dataStore.edit { preferences ->
            preferences[EXPANDED_STATE_KEY] = expandedStateJson
        }
    }

    // Suspend function to save show-all state
    suspend fun saveShowAllState(showAllStateJson: String) {
        context.dataStore.edit { preferences ->
            preferences[SHOW_ALL_STATE_KEY] = showAllStateJson
        }
    }
}
