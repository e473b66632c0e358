package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/** Пишет новый device_id и переносит старый в legacy-ключ. */
internal fun setDeviceIdAndLegacyEdit(hwId: String, existing: String): suspend (MutablePreferences) -> Unit = { p: MutablePreferences ->
    p[PreferencesManager.KEY_DEVICE_ID] = hwId
    p[PreferencesManager.KEY_DEVICE_ID_LEGACY] = existing
    Unit
}
