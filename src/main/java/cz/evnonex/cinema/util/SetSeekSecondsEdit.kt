/*
 * Stores the seconds as text under KEY_SEEK_SECONDS, so 10 is saved as "10", overwriting earlier
 * values.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetSeekSecondsEdit(private val seconds: Int) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_SEEK_SECONDS] = seconds.toString()
    }
}
