package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Возвращает ТОЛЬКО локальные настройки к дефолтам (10 сек / ru), не трогая авторизацию.
 */
internal val resetLocalSettingsEdit: suspend (MutablePreferences) -> Unit = { p ->
    p[PreferencesManager.KEY_SEEK_SECONDS] = "10"
    p[PreferencesManager.KEY_PREFERRED_LANG] = "ru"
}
