package cz.evnonex.cinema.util

import androidx.datastore.core.Data
import androidx.datastore.core.Final
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.datastore.core.UnInitialized
import androidx.datastore.preferences.core.MutablePreferences
import androidx.startup.StartupException

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each kind picks one mapping of the upstream value. Kinds 0 and 2-9 cast it to MutablePreferences
 * and throw ClassCastException for anything else.
 */
class PreferenceMapCollector(private val downstream: FlowCollector<Any?>, private val kind: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = when (kind) {
        0 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_IS_ACTIVATED] ?: false)
        }

        // Unwraps the DataStore state, passing on only loaded data
        1 -> {
            val state = value as State<*>
            // A failed DataStore read is rethrown to the collector rather than emitted as a value.
            if (state is ReadException<*>) {
                throw state.readException
            }
            // Any state other than Data ends collection with an exception, so downstream only ever
            // sees loaded values.
            if (state !is Data<*>) {
                if (state is Final<*> || state is UnInitialized) {
                    throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
                throw StartupException(0)
            }
            downstream.emit(state.value)
        }

        2 -> {
            val prefs = value as MutablePreferences
            // The value is stored as a string. A missing key and unparsable text both become 10:
            // "30" gives 30, "abc" gives 10.
            downstream.emit((prefs[PreferencesManager.KEY_SEEK_SECONDS] ?: "10").toIntOrNull() ?: 10)
        }

        3 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_STARTUP_SCREEN] ?: "home")
        }

        4 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_DEFAULT_QUALITY] ?: "auto")
        }

        5 -> {
            val prefs = value as MutablePreferences
            // Parsed like seek seconds, with fallback 1.
            downstream.emit((prefs[PreferencesManager.KEY_IDLE_DIMMER_MINUTES] ?: "1").toIntOrNull() ?: 1)
        }

        6 -> {
            val prefs = value as MutablePreferences
            // A missing text key emits an empty string, never null.
            downstream.emit(prefs[PreferencesManager.KEY_PHONE] ?: "")
        }

        7 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_EMAIL] ?: "")
        }

        8 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_MYSHOWS_LOGIN] ?: "")
        }

        9 -> {
            val prefs = value as MutablePreferences
            downstream.emit(prefs[PreferencesManager.KEY_FAMILY_CODE] ?: "")
        }

        else -> if (value != null) downstream.emit(value)
    }
}
