package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** Пишет метку выбранной аудиодорожки фильма/серии по ключу audio_<type>_<tmdbId>. */
internal fun saveSelectedAudioEdit(
    tmdbId: Int,
    type: String,
    label: String,
): suspend (MutablePreferences) -> Unit = { p: MutablePreferences ->
    p[stringPreferencesKey("audio_" + type + "_" + tmdbId)] = label
    Unit
}
