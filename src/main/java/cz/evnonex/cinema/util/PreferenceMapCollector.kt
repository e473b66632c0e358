/*
 * Turns each preferences snapshot from upstream into one typed setting, chosen by kind, and emits
 * it to the downstream collector. Kinds 0 and 2 through 9 each read a single key and fall back to
 * a default when the key is absent. Any other kind forwards non-null values unchanged and drops
 * nulls.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

import kotlinx.coroutines.flow.FlowCollector

class PreferenceMapCollector(private val downstream: FlowCollector<Any?>, private val kind: Int) :
    FlowCollector<Any?> {
    /**
     * For kinds 0 and 2-9 the incoming value must be a MutablePreferences, otherwise the cast
     * throws ClassCastException.
     */
    override suspend fun emit(value: Any?) = when (kind) {
        0 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_IS_ACTIVATED] ?: false)
        }

        2 -> {
            val prefs = value as MutablePreferences
            // Seek seconds are stored as text: a missing key becomes "10", and text that is not a
            // whole number also yields 10, so "30" emits 30 and "abc" emits 10.
            downstream.emit((prefs[PreferencesManager.KEY_SEEK_SECONDS] ?: "10").toIntOrNull() ?: 10)
        }

        3 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_STARTUP_SCREEN] ?: PreferencesManager.STARTUP_SCREEN_HOME)
        }

        4 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_DEFAULT_QUALITY] ?: PreferencesManager.QUALITY_AUTO)
        }

        5 -> {
            val prefs = value as MutablePreferences
            downstream.emit((prefs[PreferencesManager.KEY_IDLE_DIMMER_MINUTES] ?: "1").toIntOrNull() ?: 1)
        }

        6 -> {
            val prefs = value as MutablePreferences
            // Missing contact fields emit an empty string rather than null.
            downstream.emit(prefs[PreferencesManager.KEY_PHONE] ?: "")
        }

        7 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_EMAIL] ?: "")
        }

        8 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_MYSHOWS_LOGIN] ?: "")
        }

        9 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_FAMILY_CODE] ?: "")
        }

        else -> if (value != null) downstream.emit(value) else Unit
    }
}
