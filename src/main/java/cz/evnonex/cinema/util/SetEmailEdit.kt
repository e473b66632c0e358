/*
 * Writes the captured email into the passed preferences under KEY_EMAIL, replacing any earlier
 * value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetEmailEdit(private val email: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_EMAIL] = email
    }
}
