/*
 * Stores the minute count as text under KEY_IDLE_DIMMER_MINUTES, so 5 is saved as "5", overwriting
 * earlier values.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetIdleDimmerMinutesEdit(private val minutes: Int) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_IDLE_DIMMER_MINUTES] = minutes.toString()
    }
}
