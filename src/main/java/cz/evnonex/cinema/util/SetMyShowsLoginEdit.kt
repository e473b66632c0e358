/*
 * Writes the captured login string into the passed preferences under KEY_MYSHOWS_LOGIN, replacing
 * any earlier value.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetMyShowsLoginEdit(private val login: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferencesManager.KEY_MYSHOWS_LOGIN] = login
    }
}
