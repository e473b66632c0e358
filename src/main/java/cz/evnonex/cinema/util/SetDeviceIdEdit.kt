package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/** Пишет свежий device_id. */
internal fun setDeviceIdEdit(hwId: String): suspend (MutablePreferences) -> Unit = { p: MutablePreferences -> p[PreferencesManager.KEY_DEVICE_ID] = hwId; Unit }
