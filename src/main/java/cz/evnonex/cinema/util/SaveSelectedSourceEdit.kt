package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** Пишет имя выбранного источника фильма/серии по ключу src_<type>_<tmdbId>. */
internal fun saveSelectedSourceEdit(
    tmdbId: Int,
    type: String,
    sourceJson: String,
): suspend (MutablePreferences) -> Unit = { p: MutablePreferences ->
    p[stringPreferencesKey("src_" + type + "_" + tmdbId)] = sourceJson
    Unit
}
