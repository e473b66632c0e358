/*
 * Writes the captured code into the passed preferences under KEY_FAMILY_CODE, replacing any
 * earlier value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFamilyCodeEdit(private val code: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_FAMILY_CODE] = code
    }
}
