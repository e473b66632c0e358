package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Полный сброс авторизации: устройство снова не активировано, новый device_id,
 * триал не сбрасывается. Стираются device_token, код семьи и все данные профиля
 * (email/телефон/имя/myshows).
 */
internal fun resetAuthEdit(hwId: String): suspend (MutablePreferences) -> Unit = { p: MutablePreferences ->
    p[PreferencesManager.KEY_IS_ACTIVATED] = false
    p[PreferencesManager.KEY_DEVICE_ID] = hwId
    p[PreferencesManager.KEY_DEVICE_TOKEN] = ""
    p[PreferencesManager.KEY_FAMILY_CODE] = ""
    p[PreferencesManager.KEY_EMAIL] = ""
    p[PreferencesManager.KEY_PHONE] = ""
    p[PreferencesManager.KEY_FULL_NAME] = ""
    p[PreferencesManager.KEY_MYSHOWS_LOGIN] = ""
    Unit
}
