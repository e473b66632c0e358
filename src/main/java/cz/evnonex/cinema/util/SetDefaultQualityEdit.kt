/*
 * Writes the captured quality string into the passed preferences under KEY_DEFAULT_QUALITY,
 * replacing any earlier value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetDefaultQualityEdit(private val quality: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_DEFAULT_QUALITY] = quality
    }
}
