package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/** Помечает устройство активированным/деактивированным. */
internal fun setActivatedEdit(activated: Boolean): suspend (MutablePreferences) -> Unit = { p: MutablePreferences -> p[PreferencesManager.KEY_IS_ACTIVATED] = activated; Unit }
