/*
 * Writes the captured screen string into the passed preferences under KEY_STARTUP_SCREEN,
 * replacing any earlier value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetStartupScreenEdit(private val screen: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_STARTUP_SCREEN] = screen
    }
}
