/*
 * Keeps a theme choice and a text scale factor in a preferences data store. The flows turn each
 * data-store emission into a value with a default, the suspend savers write through edit, and two
 * blocking readers return the current theme to non-coroutine callers.
 */
package unnamed

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey

import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.storage.dataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class ThemePreferenceManager(private val context: Context) {

    companion object {
        /**
         * The flows, the savers and returnTheme all use these keys, so changing a key name leaves
         * earlier stored values unread.
         */
        val THEME_KEY = intPreferencesKey("theme_key")
        val TEXT_SIZE_KEY = floatPreferencesKey("text_scale_key")
    }

    val themeFlow: Flow<ThemeType> = context.dataStore.data
        .map { prefs ->
            val value = prefs[THEME_KEY] ?: ThemeType.SYSTEM.value
            // A missing entry falls back to SYSTEM's value before conversion.
            ThemeType.fromValue(value)
        }

    /**
     * An unset scale reads as 1.0f.
     */
    val textScaleFlow: Flow<Float> = context.dataStore.data
        .map { prefs ->
            prefs[TEXT_SIZE_KEY] ?: 1.0f
        }

    suspend fun saveTheme(theme: ThemeType) {
        context.dataStore.edit { prefs ->
            prefs[THEME_KEY] = theme.value
        }
    }

    suspend fun saveTextScale(textScale: Float) {
        context.dataStore.edit { prefs ->
            prefs[TEXT_SIZE_KEY] = textScale
        }
    }

    /**
     * Blocking read of the stored theme straight from the data store.
     */
    @Throws(InterruptedException::class)
    fun returnTheme(): ThemeType = runBlocking {
        // runBlocking holds the calling thread until first delivers the current snapshot.
        val prefs = context.dataStore.data.first()  // one-time read
        val themeValue = prefs[THEME_KEY] ?: ThemeType.SYSTEM.value
        ThemeType.fromValue(themeValue)
    }

    // Blocking read of the first value emitted by themeFlow.
    fun loadTheme(): ThemeType = runBlocking {
        themeFlow.first()
    }
}
