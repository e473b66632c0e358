/*
 * Wipes the preferences DataStore and the cache and files directories, then ends the process.
 */
package cz.evnonex.cinema.ui.tv.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.resetAllDeviceDataAndExit(context: Context): Job = viewModelScope.launch {
    try {
        prefs.dataStore.edit { it.clear() }
        context.cacheDir.deleteRecursively()
        context.filesDir.deleteRecursively()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The exit runs even when a wipe step throws, because the exception is only printed.
    System.exit(0)
}
