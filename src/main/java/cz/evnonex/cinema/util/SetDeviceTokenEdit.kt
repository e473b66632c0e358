/*
 * Writes the captured token into the passed preferences under KEY_DEVICE_TOKEN, replacing any
 * earlier value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetDeviceTokenEdit(private val token: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_DEVICE_TOKEN] = token
    }
}
