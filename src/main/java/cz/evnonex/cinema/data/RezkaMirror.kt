package cz.evnonex.cinema.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import cz.evnonex.cinema.util.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The HDRezka mirror whose pages the detail screen opens. */
object RezkaMirror {
    const val DEFAULT_BASE_URL = "https://hdrezka.example/"
    val KEY_BASE_URL = stringPreferencesKey("hdrezka_base_url")

    /** The mirror's base URL: the stored setting, else [DEFAULT_BASE_URL]. */
    fun getBaseUrl(context: Context): String =
        runBlocking { context.dataStore.data.first()[KEY_BASE_URL] }?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL
}
