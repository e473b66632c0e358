/*
 * Holds the state of the TV player screen. The player view reports position, play state, loading
 * and errors into one PlayerUiState flow. The view model loads seasons, episodes, sources and a
 * backdrop through the repositories and puts each into its own state flow. Progress saving depends
 * on setSaveInfo having been called first, because both the ten-second polling loop and
 * saveProgressNow return early while saveInfo is null. Thumbnail, source and progress work each
 * run in one job slot, so starting any of them again cancels the previous run.
 */
package cz.evnonex.cinema.ui.tv.player

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.StreamRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.util.ThumbnailExtractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvPlayerViewModel(
    internal val userRepository: UserRepository,
    internal val streamRepository: StreamRepository,
    internal val movieRepository: MovieRepository,
    internal val thumbnailExtractor: ThumbnailExtractor
) : ViewModel() {

    /**
     * A single immutable snapshot. Every mutator replaces it with copy(), so collectors see one
     * consistent value for each change.
     */
    data class PlayerUiState(
        val isControlsVisible: Boolean = false,
        val isPlaying: Boolean = true,
        val currentPositionMs: Long = 0L,
        val durationMs: Long = 0L,
        val isSeeking: Boolean = false,
        val seekTargetMs: Long = 0L,
        val seekThumbnail: Bitmap? = null,
        val seekThumbnailPrev: Bitmap? = null,
        val seekThumbnailNext: Bitmap? = null,
        val backdropUrl: String? = null,
        val isLoading: Boolean = true,
        val errorMessage: String? = null,
        val title: String = "",
        val subtitle: String = "",
    )

    /**
     * Internal rather than private, so other code in the module can write to it directly,
     * bypassing the methods below.
     */
    internal val _uiState = MutableStateFlow(
        PlayerUiState()
    )
    val uiState: StateFlow<PlayerUiState> =
        _uiState.asStateFlow()
    private var thumbnailJob: Job? = null
    private var progressJob: Job? = null
    /**
     * Stays null until setSaveInfo is called, and every progress save is skipped until then.
     */
    internal var saveInfo: SaveInfo? = null
    internal var streamHeaders: Map<String, String> = emptyMap()
    private val _seasons =
        MutableStateFlow(emptyList<SeasonInfo>())
    val seasons: StateFlow<List<SeasonInfo>> =
        _seasons.asStateFlow()
    private val _episodes =
        MutableStateFlow(emptyList<Episode>())
    val episodes: StateFlow<List<Episode>> =
        _episodes.asStateFlow()
    private val _episodesBySeason =
        MutableStateFlow(emptyMap<Int, List<Episode>>())
    val episodesBySeason: StateFlow<Map<Int, List<Episode>>> =
        _episodesBySeason.asStateFlow()
    private val _episodeNumbers =
        MutableStateFlow(emptyList<Int>())
    val episodeNumbers: StateFlow<List<Int>> =
        _episodeNumbers.asStateFlow()
    internal val _sources =
        MutableStateFlow(emptyList<PlayerSource>())
    val sources: StateFlow<List<PlayerSource>> =
        _sources.asStateFlow()
    internal val _sourcesLoading =
        MutableStateFlow(false)
    val sourcesLoading: StateFlow<Boolean> =
        _sourcesLoading.asStateFlow()
    private var sourcesJob: Job? = null
    internal val _sourcesTarget =
        MutableStateFlow<SourcesTarget?>(null)
    val sourcesTarget: StateFlow<SourcesTarget?> =
        _sourcesTarget.asStateFlow()
    /**
     * Grows by one with every loadSources call that gets past the early return, so each launched
     * load carries a larger id than the ones before it.
     */
    internal var sourcesRequestId = 0L
    /**
     * Identifies which title, season and episode the current sources belong to. Comparing it by
     * value decides whether a source list can be reused.
     */
    data class SourcesTarget(
        val tmdbId: Int,
        val season: Int?,
        val episode: Int?,
    )

    data class SaveInfo(
        val tmdbId: Int,
        val type: String,
        val season: Int?,
        val episode: Int?,
        val provider: String?,
        val sourceId: String?,
        val sourceName: String?,
        val voiceName: String?,
    )

    fun setSaveInfo(
        tmdbId: Int,
        type: String,
        season: Int?,
        episode: Int?,
        provider: String?,
        sourceId: String?,
        sourceName: String?,
        voice: String?
    ) {
        saveInfo = SaveInfo(tmdbId, type, season, episode, provider, sourceId, sourceName, voice)
    }

    /**
     * The player reports here, so any playback update also clears isLoading, even without a
     * separate onIsLoading(false) call.
     */
    fun updatePlayback(posMs: Long, durMs: Long, playing: Boolean) {
        _uiState.value =
            _uiState.value.copy(isPlaying = playing, currentPositionMs = posMs, durationMs = durMs, isLoading = false)
    }

    fun showControls() {
        _uiState.value = _uiState.value.copy(isControlsVisible = true)
    }

    fun hideControls() {
        _uiState.value = _uiState.value.copy(isControlsVisible = false)
    }

    fun onError(msg: String) {
        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = msg)
    }

    fun onIsLoading(loading: Boolean) {
        _uiState.value = _uiState.value.copy(isLoading = loading)
    }

    /**
     * If the duration is still unknown (0 or less), only the previous-frame target is clamped, at
     * 0. For example, posMs 5000 with durationMs 60000 gives prev 0 and next 15000.
     */
    fun startSeeking(segUrl: String?, posMs: Long) {
        val dur = _uiState.value.durationMs
        val maxMs = if (dur > 0) dur else Long.MAX_VALUE
        val targetPrev = (posMs - 10000L).coerceAtLeast(0L)
        val targetNext = (posMs + 10000L).coerceAtMost(maxMs)
        // Only already-cached bitmaps are read here, so the overlay can show something at once.
        // With a null segUrl all three are null.
        val thumb = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, posMs) }
        val prev = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, targetPrev) }
        val next = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, targetNext) }
        // A cache miss keeps the previous bitmap instead of clearing it, so the preview doesn't
        // flash empty while the background job loads.
        _uiState.value = _uiState.value.copy(
            isSeeking = true, seekTargetMs = posMs,
            seekThumbnail = thumb ?: _uiState.value.seekThumbnail,
            seekThumbnailPrev = prev ?: _uiState.value.seekThumbnailPrev,
            seekThumbnailNext = next ?: _uiState.value.seekThumbnailNext
        )

        if (segUrl != null) {
            // Cancelling first means that during rapid scrubbing only the newest position's
            // previews keep loading.
            thumbnailJob?.cancel()
            thumbnailJob = viewModelScope.launch {
                try {
                    loadSeekPreviews(segUrl, posMs, targetPrev, targetNext)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Clears all three bitmaps so the next seek can't briefly show frames from this one.
     */
    fun endSeeking() {
        _uiState.value = _uiState.value.copy(isSeeking = false, seekThumbnail = null, seekThumbnailPrev = null, seekThumbnailNext = null)
        thumbnailJob?.cancel()
    }

    /**
     * If the same target already has sources and force is false, the call does nothing. If the
     * target is the same but the list is empty, it fetches again without clearing.
     */
    fun loadSources(tmdbId: Int, type: String, season: Int?, episode: Int?, force: Boolean) {
        val target = SourcesTarget(tmdbId, season, episode)
        if (!force && _sourcesTarget.value == target && _sources.value.isNotEmpty()) return

        sourcesJob?.cancel()
        // The fresh id and the target are handed to the overload that takes a request id, and that
        // overload does the actual fetch.
        val requestId = ++sourcesRequestId
        _sourcesLoading.value = true

        // The list is cleared only when forcing or when the target changes, so a plain retry for
        // the same target keeps its stale-but-valid list visible while loading.
        if (force || _sourcesTarget.value != target) {
            _sources.value = emptyList()
            _sourcesTarget.value = target
        }

        sourcesJob = viewModelScope.launch {
            loadSources(tmdbId, type, season, episode, requestId, target)
        }
    }

    /**
     * Only runs when the type contains "tv", compared case-insensitively, so movie types skip
     * these network calls.
     */
    fun loadSeasons(tmdbId: Int, type: String) {
        if (!type.contains("tv", ignoreCase = true)) return

        viewModelScope.launch {
            try {
                val result = movieRepository.getMovieDetail(type, tmdbId)
                if (result is ApiResult.Success) {
                    // Season numbers 0 and below are dropped, and the per-season loop below never
                    // requests them.
                    _seasons.value = result.data.seasons.filter { it.seasonNumber > 0 }
                }
                // If the detail call failed, the season list from an earlier load is reused, and
                // all of its episodes are fetched again.
                val seasonsList = _seasons.value
                val bySeason = mutableMapOf<Int, List<Episode>>()
                for (seasonItem in seasonsList) {
                    val seasonNumber = seasonItem.seasonNumber
                    // Each season fails on its own, so one bad season becomes an empty list
                    // instead of aborting the whole map.
                    val eps = try {
                        (movieRepository.getSeason(type, tmdbId, seasonNumber) as? ApiResult.Success)?.data?.episodes ?: emptyList()
                    } catch (_: Exception) {
                        emptyList()
                    }
                    bySeason[seasonNumber] = eps
                }
                // This replaces the map completely, so entries that loadEpisodes merged in are
                // lost if that season is no longer in the list.
                _episodesBySeason.value = bySeason
            } catch (_: Exception) {
                // swallow
            }
        }
    }

    /**
     * Exits quietly for movies or when no season is known, leaving the current episode lists
     * unchanged.
     */
    fun loadEpisodes(tmdbId: Int, type: String, season: Int?) {
        if (season == null || !type.contains("tv", ignoreCase = true)) return
        loadEpisodes(tmdbId, type, seasonNumber = season)
    }

    /**
     * The lambdas are read on each tick, so they must stay valid until the job is cancelled by
     * another call to this method or by onCleared.
     */
    fun startProgressTracking(getPositionMs: () -> Long, getDurationMs: () -> Long, isPlaying: () -> Boolean) {
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            while (true) {
                // The wait comes before the first check, so nothing is saved during the first ten
                // seconds after tracking starts.
                kotlinx.coroutines.delay(10000)
                try {
                    val positionMs = getPositionMs()
                    val durationMs = getDurationMs()
                    val playing = isPlaying()
                    // Paused playback or a zero position skips the save, and exceptions thrown by
                    // the lambdas are swallowed so the loop keeps going.
                    if (playing && positionMs > 0) {
                        saveProgressNow(positionMs, durationMs)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    fun saveProgressNow(positionMs: Long, durationMs: Long) {
        // The info is captured now, so a later updateVoiceName doesn't affect a save that has
        // already been launched.
        val info = saveInfo ?: return
        if (positionMs <= 0) return
        // NonCancellable: a save started as the player is disposed still reaches the backend
        // when the view model is cleared with the player's navigation entry.
        viewModelScope.launch(NonCancellable) {
            try {
                saveProgressNow(info, positionMs, durationMs)
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    /**
     * This runs in the plain viewModelScope, unlike progress saves, so it is cancelled if the view
     * model is cleared before it finishes.
     */
    fun rememberSource(
        tmdbId: Int,
        type: String,
        source: PlayerSource,
        season: Int?,
        episode: Int?,
        voiceName: String?,
    ) {
        viewModelScope.launch {
            userRepository.saveSelectedSource(tmdbId, type, source, season, episode, voiceName)
        }
    }

    /**
     * Has no effect until setSaveInfo has been called at least once.
     */
    fun updateVoiceName(voice: String) {
        saveInfo = saveInfo?.copy(voiceName = voice)
    }

    /**
     * This repeats the detail request that loadSeasons also makes, and failures leave backdropUrl
     * unchanged.
     */
    internal fun loadBackdrop(tmdbId: Int, type: String) {
        viewModelScope.launch {
            try {
                val result = movieRepository.getMovieDetail(type, tmdbId)
                if (result is ApiResult.Success) {
                    val detail = result.data
                    // Fall back to the poster when there is no backdrop
                    val backdrop = detail.backdropUrl ?: detail.posterUrl
                    _uiState.value = _uiState.value.copy(backdropUrl = backdrop)
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Here a failed result clears the current episode list and numbers. Exceptions from getSeason
     * are not caught in this coroutine.
     */
    private fun loadEpisodes(tmdbId: Int, type: String, seasonNumber: Int) {
        viewModelScope.launch {
            val result = movieRepository.getSeason(type, tmdbId, seasonNumber)
            if (result is ApiResult.Success) {
                val eps = result.data.episodes ?: emptyList()
                _episodes.value = eps
                val numbers = eps.map { it.episodeNumber }
                // Sorting only matters for two or more numbers, since a list of zero or one is
                // already in order.
                _episodeNumbers.value = if (numbers.size > 1) numbers.sorted() else numbers
                val current = _episodesBySeason.value
                // Adds or replaces just this season, keeping the others that loadSeasons filled
                // in.
                _episodesBySeason.value = if (current.isEmpty()) {
                    mapOf(seasonNumber to eps)
                } else {
                    current + (seasonNumber to eps)
                }
            } else {
                _episodes.value = emptyList()
                _episodeNumbers.value = emptyList()
            }
        }
    }

    /**
     * Releases the extractor before the jobs are cancelled. Saves launched with NonCancellable are
     * not stopped here.
     */
    override fun onCleared() {
        thumbnailExtractor.releaseAndTrim()
        progressJob?.cancel()
        thumbnailJob?.cancel()
    }
}
