/*
 * Writes the captured phone into the passed preferences under KEY_PHONE, replacing any earlier
 * value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetPhoneEdit(private val phone: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_PHONE] = phone
    }
}
