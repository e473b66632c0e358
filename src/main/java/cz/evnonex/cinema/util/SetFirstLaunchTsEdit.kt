package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.MutablePreferences

/** Проставляет точку отсчёта триала (first_launch_ts). */
internal fun setFirstLaunchTsEdit(now: Long): suspend (MutablePreferences) -> Unit = { p: MutablePreferences -> p[PreferencesManager.KEY_FIRST_LAUNCH_TS] = now; Unit }
