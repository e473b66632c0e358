/*
 * Sends account, favorites, history and playback-progress requests for one device, identified by
 * an id kept in PreferencesManager, and writes parts of the server answers back into those
 * preferences. Most public methods run their body inside safeCall and return its result. The
 * methods that build requests here get the id from deviceId(), which also puts a stored device
 * token back into ApiClient. saveProgress and getResumeInfo share a mutex, so a history read waits
 * for any save still running. Source and audio choices saved locally for each title fill gaps in
 * the server history.
 */
package cz.evnonex.cinema.data.repository

import android.content.Context
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.api.GinCinemaApi
import cz.evnonex.cinema.data.model.ActivateRequest
import cz.evnonex.cinema.data.model.ActivateResponse
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.AuthStatusResponse
import cz.evnonex.cinema.data.model.DeleteAccountRequest
import cz.evnonex.cinema.data.model.DeleteAccountResponse
import cz.evnonex.cinema.data.model.HistorySaveRequest
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * User account operations: activate, check auth-status, delete account,
 * cloud backups, favorites, history.
 */
class UserRepository(
    internal val context: Context,
    internal val api: GinCinemaApi,
    internal val prefs: PreferencesManager,
    internal val cache: MediaInfoCache
) {

    /** Held by [saveProgress] for its whole body; [getResumeInfo] waits for it before reading. */
    private val progressLock = Mutex()

    suspend fun activate(pin: String): ApiResult<ActivateResponse> = safeCall {
        val deviceId = deviceId()
        // Non-digit characters are dropped, so a pin typed as "12-34" is sent as "1234".
        val pinDigits = pin.filter { it.isDigit() }
        val response = api.activate(ActivateRequest(deviceId, pinDigits))
        // Only a status of exactly "ok" sets the flag; any other status leaves the stored
        // activation flag as it was.
        if (response.status == "ok") {
            prefs.setActivated(true)
        }
        response
    }

    /**
     * Polls the server for the current authorization state of this device.
     *
     * Updates the locally stored device token, activation flag, family code,
     * email, phone and full name from the server's answer.
     */
    suspend fun checkAuthStatus(): ApiResult<AuthStatusResponse> = safeCall {
        val deviceId = deviceId()
        val response = api.getAuthStatus(deviceId)

        // Persist the device token if the server issued one.
        response.deviceToken?.takeIf { it.isNotBlank() }?.let { prefs.setDeviceToken(it) }

        // The device counts as approved by either the flag or the status.
        val approved = response.isApproved || response.status == "approved"
        // This is written on every successful poll, so the flag is set back to false once the
        // server stops reporting approval. Below this, familyCode is preferred over formattedCode,
        // and only its digits are stored, e.g. "12 34" becomes "1234".
        prefs.setActivated(approved)

        (response.familyCode ?: response.formattedCode)
            ?.takeIf { it.isNotBlank() }
            ?.let { prefs.setFamilyCode(it.filter(Char::isDigit)) }

        // Each contact field is written only when it is non-blank, so a missing or blank value
        // keeps the one already stored.
        response.email?.takeIf { it.isNotBlank() }?.let { prefs.setEmail(it) }
        response.phone?.takeIf { it.isNotBlank() }?.let { prefs.setPhone(it) }
        response.fullName?.takeIf { it.isNotBlank() }?.let { prefs.setFullName(it) }

        response
    }

    /**
     * Deletes the account on the server, then resets the locally stored
     * authorization.
     */
    suspend fun deleteAccount(): ApiResult<DeleteAccountResponse> = safeCall {
        val deviceId = deviceId()
        val response = api.deleteAccount(DeleteAccountRequest(deviceId))
        // This runs only after the delete request returns; if that request throws, the local
        // authorization stays as it is.
        prefs.resetAuth()
        response
    }

    suspend fun deleteCloudBackup(backupId: Int) = safeCall {
        api.deleteCloudBackup(backupId, deviceId())
    }

    suspend fun getFavorites() = safeCall { api.getFavorites(deviceId()).map { it.toMovie() } }

    suspend fun getHistory() = safeCall { api.getHistory(deviceId()).map { it.toHistoryItem() } }

    /**
     * These wrappers only pass their arguments to the matching body helpers inside safeCall.
     */
    suspend fun register(email: String, phone: String) = safeCall { registerBody(email, phone) }

    suspend fun registerDevice(email: String, phone: String, fullName: String) =
        safeCall { registerDeviceBody(email, phone, fullName) }

    suspend fun joinFamily(familyCode: String) = safeCall { joinFamilyBody(familyCode) }

    suspend fun listCloudBackups() = safeCall { listCloudBackupsBody() }

    suspend fun saveCloudBackup(label: String?) = safeCall { saveCloudBackupBody(label) }

    suspend fun restoreCloudBackup(backupId: Int) = safeCall { restoreCloudBackupBody(backupId) }

    suspend fun syncMyShows(login: String) = safeCall { syncMyShowsBody(login) }

    /**
     * toggleFavoriteBody takes type before tmdbId, the reverse of this method's parameter order.
     */
    suspend fun toggleFavorite(tmdbId: Int, type: String, isFavorite: Boolean) =
        safeCall { toggleFavoriteBody(type, tmdbId, isFavorite) }

    // Identifier of this device as sent to the server.
    // Also restores the stored device token into ApiClient when none is set yet.
    suspend fun deviceId(): String =
        prefs.getOrCreateDeviceId().also {
            // An existing token in ApiClient is never overwritten here, and a blank stored token
            // is not copied.
            if (ApiClient.deviceToken.isBlank()) {
                prefs.getDeviceToken().takeIf { it.isNotBlank() }?.let {
                    ApiClient.deviceToken = it
                }
            }
        }

    /**
     * Builds the point to resume playback of a title from the server history, filled in with the
     * locally saved source and audio names. It returns null when there is nothing to resume.
     */
    suspend fun getResumeInfo(
        tmdbId: Int,
        type: String,
        season: Int? = null,
        episode: Int? = null
    ): ResumeInfo? {
        // A save in progress (e.g. the player's exit save) lands before the history is read.
        progressLock.withLock { }
        // The requested type and each row's mediaType both pass through normalizeType, so they are
        // compared in the same form.
        val normalizedType = normalizeType(type)
        // A failed history request counts as an empty history, so only the saved preferences can
        // still produce a result. Cancellation is rethrown so the coroutine still stops.
        val rowsBase = try {
                  api.getHistory(deviceId()).filter { it.tmdbId == tmdbId && normalizeType(it.mediaType) == normalizedType }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            emptyList()
        }
        // When both season and episode are given, only that exact episode row matches. Otherwise
        // the row with the greatest updatedAt wins, compared as text, and rows with no updatedAt
        // sort lowest.
        val selected = when {
            season != null && episode != null -> rowsBase.firstOrNull { it.seasonNumber == season && it.episodeNumber == episode }
            else -> rowsBase.maxByOrNull { it.updatedAt.orEmpty() }
        }
        val savedSource = prefs.getSelectedSource(tmdbId, normalizedType)
        val savedAudio = prefs.getSelectedAudio(tmdbId, normalizedType)
        if (selected == null) {
            // The requested episode has no history row, so it starts at 0. It reuses the provider
            // and source of the title's latest row, with the locally saved names taking priority.
            if (season != null && episode != null) {
                val latest = rowsBase.maxByOrNull { it.updatedAt.orEmpty() }
                return ResumeInfo(
                    season = season,
                    episode = episode,
                    positionSeconds = 0,
                    durationSeconds = 0,
                    provider = latest?.provider,
                    sourceId = latest?.sourceId,
                    sourceName = savedSource ?: latest?.sourceName,
                    voiceName = savedAudio ?: latest?.voiceName
                )
            }
            // There is no history row at all, but a choice was saved locally: start from the
            // beginning, at season 1 episode 1 for "tv".
            if (savedSource != null || savedAudio != null) {
                return ResumeInfo(
                    season = if (normalizedType == "tv") 1 else null,
                    episode = if (normalizedType == "tv") 1 else null,
                    positionSeconds = 0,
                    durationSeconds = 0,
                    sourceName = savedSource,
                    voiceName = savedAudio
                )
            }
            return null
        }
        // A row with a positive season or episode also counts as a series, even when the type is
        // not "tv".
        val isSeriesItem = normalizedType == "tv" || (selected.seasonNumber ?: 0) > 0 || (selected.episodeNumber ?: 0) > 0
        // Example: a film row at position 0 with no saved source gives null. A series row at
        // position 0 still gives a result.
        if (selected.positionSeconds <= 0 && !isSeriesItem && savedSource == null) return null
        // In this branch the names from the history row take priority over the saved ones, the
        // opposite of the no-row branches above.
        return ResumeInfo(
            season = season ?: selected.seasonNumber ?: if (isSeriesItem) 1 else null,
            episode = episode ?: selected.episodeNumber ?: if (isSeriesItem) 1 else null,
            positionSeconds = selected.positionSeconds,
            durationSeconds = selected.durationSeconds,
            provider = selected.provider,
            sourceId = selected.sourceId,
            sourceName = selected.sourceName ?: savedSource,
            voiceName = selected.voiceName ?: savedAudio
        )
    }

    suspend fun isFavorite(tmdbId: Int, type: String): Boolean {
        // Any failure other than cancellation reads as not a favorite.
        return try { api.checkFavorite(deviceId(), tmdbId, normalizeType(type)).isFavorite } catch (e: CancellationException) { throw e } catch (_: Exception) { false }
    }

    suspend fun logout(): Boolean {
        // This only clears the local authorization and makes no server call, so the result is
        // always true.
        prefs.resetAuth()
        return true
    }

    suspend fun saveProgress(
        tmdbId: Int,
        type: String,
        positionSeconds: Long,
        durationSeconds: Long,
        season: Int? = null,
        episode: Int? = null,
        provider: String? = null,
        sourceId: String? = null,
        sourceName: String? = null,
        voiceName: String? = null
    ) {
        // The lock is held through the network call, so a getResumeInfo started meanwhile reads
        // the history only after this save has finished.
        progressLock.withLock {
        try {
        val normalizedType = normalizeType(type)
        // The cache key is the normalized type and id, e.g. "tv:1399". With no cached entry, the
        // title is sent as "TMDB 1399" with no poster.
        val item = cache.map["$normalizedType:$tmdbId"]
        // The choices are stored locally before the request, so they are kept even when the save
        // to the server fails.
        if (!sourceName.isNullOrBlank()) prefs.saveSelectedSource(tmdbId, normalizedType, sourceName)
        if (!voiceName.isNullOrBlank()) prefs.saveSelectedAudio(tmdbId, normalizedType, voiceName)
        api.saveHistory(HistorySaveRequest(
            deviceId = deviceId(),
            tmdbId = tmdbId,
            type = normalizedType,
            title = item?.title ?: "TMDB $tmdbId",
            posterPath = item?.posterPath,
            // Films are saved without season and episode.
            season = if (normalizedType == "tv") season ?: 1 else null,
            episode = if (normalizedType == "tv") episode ?: 1 else null,
            positionSeconds = positionSeconds.toInt(),
            durationSeconds = durationSeconds.toInt(),
            provider = provider,
            sourceId = sourceId,
            sourceName = sourceName,
            voiceName = voiceName
        ))
        } catch (_: Exception) { }
        }
    }

    suspend fun saveSelectedSource(
        tmdbId: Int,
        type: String,
        source: PlayerSource,
        season: Int? = null,
        episode: Int? = null,
        voiceName: String? = null,
        syncPosition: Boolean = false,
        positionSeconds: Long = 0L,
        durationSeconds: Long = 0L
    ) {
        val normalizedType = normalizeType(type)
        // A source with a blank name is stored under its label instead.
        val resolvedName = source.name.ifBlank { source.label }
        prefs.saveSelectedSource(tmdbId, normalizedType, resolvedName)
        if (!voiceName.isNullOrBlank()) prefs.saveSelectedAudio(tmdbId, normalizedType, voiceName)
        // Without syncPosition, only the local preferences change.
        if (!syncPosition) return
        // getResumeInfo takes and releases progressLock before saveProgress takes it again, so the
        // lock is never held twice at once.
        val current = getResumeInfo(tmdbId, normalizedType, season, episode)
        // A positive argument wins, then the resume value, then 0. For example, positionSeconds 0
        // with a resume position of 120 saves 120.
        val targetPosition = positionSeconds.takeIf { it > 0 } ?: current?.positionSeconds ?: 0L
        val targetDuration = durationSeconds.takeIf { it > 0 } ?: current?.durationSeconds ?: 0L
        // Season and episode default to 1 here, but saveProgress sends them only for the "tv"
        // type.
        saveProgress(
            tmdbId = tmdbId,
            type = normalizedType,
            positionSeconds = targetPosition,
            durationSeconds = targetDuration,
            season = season ?: current?.season ?: 1,
            episode = episode ?: current?.episode ?: 1,
            provider = source.provider,
            sourceId = source.id,
            sourceName = resolvedName,
            voiceName = voiceName ?: current?.voiceName
        )
    }
}
