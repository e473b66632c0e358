/*
 * Keeps the app's preferences: device identity, the auth token and activation flag, profile
 * fields, playback and UI settings, the trial start time, and per-title audio and source choices.
 * Settings that screens observe are exposed as flows built by mapped, while one-off reads take the
 * current snapshot with first(). Each write passes an edit built by a helper to dataStore.edit.
 * setDeviceToken and resetAuth also set ApiClient.deviceToken after the stored edit, so requests
 * use the same token as storage.
 */
package cz.evnonex.cinema.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import cz.evnonex.cinema.data.api.ApiClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The app's one preferences store (one instance per process). */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "gincinema_prefs")

class PreferencesManager(context: Context) {
    // Every instance wraps the same process-wide store, so a flow from one instance sees edits
    // made through another.
    val dataStore = context.dataStore

    // The key strings are the persisted names; changing one makes the stored value under the old
    // name unreachable. Seek seconds and dimmer minutes are string keys even though their flows
    // are Int, so the mapping converts them.
    companion object {
        val KEY_DEVICE_ID = stringPreferencesKey("device_id")
        val KEY_DEVICE_ID_LEGACY = stringPreferencesKey("device_id_legacy")
        val KEY_DEVICE_TOKEN = stringPreferencesKey("device_token")
        val KEY_IS_ACTIVATED = booleanPreferencesKey("is_activated")
        val KEY_FIRST_LAUNCH_TS = longPreferencesKey("first_launch_ts")
        val KEY_FULL_NAME = stringPreferencesKey("full_name")
        val KEY_PHONE = stringPreferencesKey("phone")
        val KEY_EMAIL = stringPreferencesKey("email")
        val KEY_MYSHOWS_LOGIN = stringPreferencesKey("myshows_login")
        val KEY_FAMILY_CODE = stringPreferencesKey("family_code")
        val KEY_PREFERRED_LANG = stringPreferencesKey("preferred_lang")
        val KEY_SEEK_SECONDS = stringPreferencesKey("seek_seconds")
        val KEY_STARTUP_SCREEN = stringPreferencesKey("startup_screen")
        val KEY_DEFAULT_QUALITY = stringPreferencesKey("default_quality")
        val KEY_IDLE_DIMMER_MINUTES = stringPreferencesKey("idle_dimmer_minutes")

        /** Start screen shown until the stored choice is read: Home, as [startupScreen] defaults. */
        const val STARTUP_SCREEN_HOME = "home"
        const val QUALITY_AUTO = "auto"
    }

    suspend fun resetAuth() {
        // The hardware id is read before the edit and handed to it.
        val currentId = DeviceUtils.getHardwareDeviceId()
        // The stored token, activation, family code and profile are cleared with the in-memory
        // token; the trial start stays.
        dataStore.edit(resetAuthEdit(currentId))
        ApiClient.deviceToken = ""
    }

    /** The stored values, typed and defaulted as [PreferenceMapCollector] maps them. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> mapped(kind: Int): Flow<T> = PreferenceMapFlow(dataStore.data, kind) as Flow<T>

    /**
     * Emits false until setActivated has been called once.
     */
    val isActivated: Flow<Boolean> = mapped(0)
    
    // A missing token reads as an empty string, while a missing legacy id stays null.
    suspend fun getDeviceToken(): String = dataStore.data.first()[KEY_DEVICE_TOKEN] ?: ""
    suspend fun getLegacyDeviceId(): String? = dataStore.data.first()[KEY_DEVICE_ID_LEGACY]
    
    suspend fun setDeviceToken(token: String) {
        dataStore.edit { SetDeviceTokenEdit(token)(it) }
        // The in-memory token is set only after the edit returns, so a failed write leaves it
        // unchanged.
        ApiClient.deviceToken = token
    }

    suspend fun setActivated(isActivated: Boolean) {
        dataStore.edit(setActivatedEdit(isActivated))
    }

    // The number given to mapped picks which stored value the flow yields. Each property uses a
    // different one, and since the cast is unchecked it must match the declared type.
    val phone: Flow<String> = mapped(5)
    suspend fun setPhone(phone: String) {
        dataStore.edit { SetPhoneEdit(phone)(it) }
    }

    val email: Flow<String> = mapped(6)
    suspend fun setEmail(email: String) {
        dataStore.edit { SetEmailEdit(email)(it) }
    }

    suspend fun setFullName(name: String) {
        dataStore.edit { SetFullNameEdit(name)(it) }
    }

    val myShowsLogin: Flow<String> = mapped(7)
    suspend fun setMyShowsLogin(login: String) {
        dataStore.edit { SetMyShowsLoginEdit(login)(it) }
    }

    val seekSeconds: Flow<Int> = mapped(1)
    suspend fun setSeekSeconds(seconds: Int) {
        dataStore.edit { SetSeekSecondsEdit(seconds)(it) }
    }

    val startupScreen: Flow<String> = mapped(2)
    suspend fun setStartupScreen(screen: String) {
        dataStore.edit { SetStartupScreenEdit(screen)(it) }
    }

    val defaultQuality: Flow<String> = mapped(3)
    suspend fun setDefaultQuality(quality: String) {
        dataStore.edit { SetDefaultQualityEdit(quality)(it) }
    }

    val idleDimmerMinutes: Flow<Int> = mapped(4)
    suspend fun setIdleDimmerMinutes(minutes: Int) {
        dataStore.edit { SetIdleDimmerMinutesEdit(minutes)(it) }
    }

    /** Only the local settings go back to their defaults; the authorization stays. */
    suspend fun resetLocalSettings() {
        dataStore.edit(resetLocalSettingsEdit)
    }

    suspend fun getOrCreateDeviceId(): String {
        val currentId = DeviceUtils.getHardwareDeviceId()
        
        val storedId = dataStore.data.first()[KEY_DEVICE_ID]
        // A stored id is only kept if it has the "123-456-789" format
        val isVirtualId = storedId?.matches("\\d{3}-\\d{3}-\\d{3}".toRegex()) == true
        
        // A missing, blank or badly formatted stored id is replaced by the hardware id, with no
        // legacy entry written.
        if (storedId.isNullOrBlank() || !isVirtualId) {
            dataStore.edit(setDeviceIdEdit(currentId))
            return currentId
        }
        
        // The hardware id changed: remember the old one as legacy
        if (storedId != currentId) {
            dataStore.edit(setDeviceIdAndLegacyEdit(currentId, storedId))
            return currentId
        }
        
        // Reached only when the stored id is well formed and equals the current hardware id.
        return storedId
    }

    suspend fun getOrCreateFirstLaunchTs(): Long {
        val existingTs = dataStore.data.first()[KEY_FIRST_LAUNCH_TS] ?: 0L
        // Zero or a missing entry counts as unset, so the first call records the current time and
        // later calls return that same time.
        if (existingTs > 0L) return existingTs
        
        val now = System.currentTimeMillis()
        dataStore.edit(setFirstLaunchTsEdit(now))
        return now
    }

    // Trial lasts 14 days from the first launch
    suspend fun getRemainingTrialDays(): Int {
        // Asking for the remaining days starts the trial clock if it has not started yet.
        val startTs = getOrCreateFirstLaunchTs()
        val now = System.currentTimeMillis()
        // Integer division drops partial days. For example, 3.5 days after the first launch
        // diffDays is 3 and 11 is returned; from day 14 onward the result stays at 0.
        val diffDays = ((now - startTs) / 86_400_000L).toInt()
        return (14 - diffDays).coerceAtLeast(0)
    }

    val familyCode: Flow<String> = mapped(8)
    // Only the digits are stored, so "123-456-789" and "123456789" are kept alike.
    suspend fun setFamilyCode(code: String) {
        // A code with no digits is stored as an empty string.
        dataStore.edit { SetFamilyCodeEdit(code.filter(Char::isDigit))(it) }
    }

    suspend fun getSelectedAudio(mediaId: Int, mediaType: String): String? {
        // The key combines type and id, e.g. mediaType "movie" and mediaId 42 give
        // "audio_movie_42". Null means nothing has been saved for that title.
        return dataStore.data.first()[stringPreferencesKey("audio_${mediaType}_${mediaId}")]
    }

    suspend fun getSelectedSource(mediaId: Int, mediaType: String): String? {
        // Uses the "src_" prefix, so a title's source and audio choices are stored under separate
        // keys.
        return dataStore.data.first()[stringPreferencesKey("src_${mediaType}_${mediaId}")]
    }

    suspend fun saveSelectedAudio(mediaId: Int, mediaType: String, label: String) {
        dataStore.edit(saveSelectedAudioEdit(mediaId, mediaType, label))
    }

    suspend fun saveSelectedSource(mediaId: Int, mediaType: String, name: String) {
        dataStore.edit(saveSelectedSourceEdit(mediaId, mediaType, name))
    }
}
