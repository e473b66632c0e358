package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/** Полностью стирает все сохранённые настройки. */
internal val clearAllDataEdit: suspend (MutablePreferences) -> Unit = { it.clear() }
