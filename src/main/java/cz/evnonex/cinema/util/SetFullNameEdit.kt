/*
 * Writes the captured name into the passed preferences under KEY_FULL_NAME, replacing any earlier
 * value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFullNameEdit(private val name: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_FULL_NAME] = name
    }
}
