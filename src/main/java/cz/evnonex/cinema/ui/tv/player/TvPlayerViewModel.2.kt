package cz.evnonex.cinema.ui.tv.player

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.StreamRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.util.ThumbnailExtractor
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvPlayerViewModel(
    private val userRepository: UserRepository,
    private val streamRepository: StreamRepository,
    private val movieRepository: MovieRepository,
    private val thumbnailExtractor: ThumbnailExtractor
) : ViewModel() {

    /**
     * durationMs stays 0 until playback reports it; isLoading starts true until the first update
     * or error.
     */
    data class PlayerUiState(
        val controlsVisible: Boolean = true,
        val isPlaying: Boolean = false,
        val positionMs: Long = 0L,
        val durationMs: Long = 0L,
        val isSeeking: Boolean = false,
        val seekPositionMs: Long = 0L,
        val seekThumbnail: Bitmap? = null,
        val seekThumbnailPrev: Bitmap? = null,
        val seekThumbnailNext: Bitmap? = null,
        val trickplayInfo: TrickplayInfo? = null,
        val isLoading: Boolean = true,
        val errorMessage: String? = null,
        val originalWidth: String = "",
        val originalHeight: String = ""
    )

    private val _uiState = MutableStateFlow(
        PlayerUiState()
    )
    val uiState: StateFlow<PlayerUiState> =
        _uiState.asStateFlow()
    private var thumbnailJob: Job? = null
    private var progressJob: Job? = null
    private var saveInfo: SaveInfo? = null
    private var streamHeaders: Map<String, String> = emptyMap()
    private val _seasons =
        MutableStateFlow(emptyList<TmdbSeason>())
    val seasons: StateFlow<List<TmdbSeason>> =
        _seasons.asStateFlow()
    private val _episodes =
        MutableStateFlow(emptyList<TmdbEpisode>())
    val episodes: StateFlow<List<TmdbEpisode>> =
        _episodes.asStateFlow()
    private val _episodesBySeason =
        MutableStateFlow(emptyMap<Int, List<TmdbEpisode>>())
    val episodesBySeason: StateFlow<Map<Int, List<TmdbEpisode>>> =
        _episodesBySeason.asStateFlow()
    private val _episodeNumbers =
        MutableStateFlow(emptyList<Int>())
    val episodeNumbers: StateFlow<List<Int>> =
        _episodeNumbers.asStateFlow()
    private val _sources =
        MutableStateFlow(emptyList<SearchResult>())
    val sources: StateFlow<List<SearchResult>> =
        _sources.asStateFlow()
    private val _sourcesLoading =
        MutableStateFlow(false)
    val sourcesLoading: StateFlow<Boolean> =
        _sourcesLoading.asStateFlow()
    private var sourcesJob: Job? = null
    private val _sourcesTarget =
        MutableStateFlow<SourcesTarget?>(null)
    val sourcesTarget: StateFlow<SourcesTarget?> =
        _sourcesTarget.asStateFlow()
    private var sourcesRequestId = 0L
    private data class SaveInfo(
        val tmdbId: Int,
        val type: String,
        val season: Int?,
        val episode: Int?,
        val provider: String?,
        val sourceId: String?,
        val sourceName: String?,
        val voice: String?
    )
    data class SourcesTarget(
        val tmdbId: Int,
        val season: Int?,
        val episode: Int?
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

    fun updatePlayback(posMs: Long, durMs: Long, playing: Boolean) {
        // Any playback update also ends the loading state.
        _uiState.value =
            _uiState.value.copy(isPlaying = playing, positionMs = posMs, durationMs = durMs, isLoading = false)
    }

    fun showControls() {
        _uiState.value = _uiState.value.copy(controlsVisible = true)
    }

    fun hideControls() {
        _uiState.value = _uiState.value.copy(controlsVisible = false)
    }

    fun onError(msg: String) {
        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = msg)
    }

    fun onIsLoading(loading: Boolean) {
        _uiState.value = _uiState.value.copy(isLoading = loading)
    }

    fun startSeeking(segUrl: String?, posMs: Long) {
        val dur = _uiState.value.durationMs
        // A duration of 0 means it is not known yet, so the forward target is left unclamped.
        val maxMs = if (dur > 0) dur else Long.MAX_VALUE
        // Neighbour previews sit 10 s either side, e.g. posMs 5000 gives 0 and 15000.
        val targetPrev = (posMs - 10000L).coerceAtLeast(0L)
        val targetNext = (posMs + 10000L).coerceAtMost(maxMs)
        // Cached frames are shown at once; a null keeps the previous bitmap so the preview does
        // not blank while fresh frames load.
        val thumb = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, posMs) }
        val prev = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, targetPrev) }
        val next = segUrl?.let { thumbnailExtractor.getCachedThumbnail(it, targetNext) }
        _uiState.value = _uiState.value.copy(
            isSeeking = true, seekPositionMs = posMs,
            seekThumbnail = thumb ?: _uiState.value.seekThumbnail,
            seekThumbnailPrev = prev ?: _uiState.value.seekThumbnailPrev,
            seekThumbnailNext = next ?: _uiState.value.seekThumbnailNext
        )

        if (segUrl != null) {
            // Only the latest seek position fetches frames; the earlier fetch is cancelled.
            thumbnailJob?.cancel()
            thumbnailJob = viewModelScope.launch {
                try {
                    val prevThumb = async { thumbnailExtractor.getThumbnailSuspend(segUrl, positionMs = targetPrev) }
                    val nextThumb = async { thumbnailExtractor.getThumbnailSuspend(segUrl, positionMs = targetNext) }
                    val centerThumb = async { thumbnailExtractor.getThumbnailSuspend(segUrl, positionMs = posMs) }

                    val p = prevThumb.await()
                    val n = nextThumb.await()
                    val c = centerThumb.await()

                    // The fetched frames are dropped if seeking ended meanwhile, so endSeeking's
                    // cleared bitmaps are not brought back.
                    if (_uiState.value.isSeeking) {
                        _uiState.value = _uiState.value.copy(
                            seekThumbnail = c ?: _uiState.value.seekThumbnail,
                            seekThumbnailPrev = p ?: _uiState.value.seekThumbnailPrev,
                            seekThumbnailNext = n ?: _uiState.value.seekThumbnailNext
                        )
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    fun endSeeking() {
        // State is cleared before the cancel; the isSeeking check covers a fetch that completes in
        // between.
        _uiState.value = _uiState.value.copy(isSeeking = false, seekThumbnail = null, seekThumbnailPrev = null, seekThumbnailNext = null)
        thumbnailJob?.cancel()
    }

    fun loadSources(tmdbId: Int, type: String, season: Int?, episode: Int?, force: Boolean) {
        val target = SourcesTarget(tmdbId, season, episode)
        // A repeat request for the same target is skipped only when a list is already loaded and
        // force is false, so an earlier empty or failed result is always retried.
        if (!force && _sourcesTarget.value == target && _sources.value.isNotEmpty()) return

        sourcesJob?.cancel()
        // Each load takes a new id; a result is published only if no newer load has started since,
        // so a slow older search cannot overwrite a newer list.
        val requestId = ++sourcesRequestId
        _sourcesLoading.value = true

        // For the same target without force, the old list stays visible while the reload runs; it
        // is cleared only when the target changes or force is set.
        if (force || _sourcesTarget.value != target) {
            _sources.value = emptyList()
            _sourcesTarget.value = target
        }

        sourcesJob = viewModelScope.launch {
            // Any failure of the search becomes an empty list, so the loading flag still clears
            // for the current request.
            val results = runCatching {
                if (type.contains("tv", ignoreCase = true) && season != null && episode != null) {
                    streamRepository.searchSeries(tmdbId, season, episode)
                } else {
                    streamRepository.searchMovie(tmdbId)
                }
            }.getOrElse { emptyList() }
            // A superseded request leaves sourcesLoading true; the newer request is the one that
            // clears it.
            if (requestId == sourcesRequestId) {
                _sources.value = results
                _sourcesLoading.value = false
            }
        }
    }

    fun loadSeasons(tmdbId: Int, type: String) {
        if (!type.contains("tv", ignoreCase = true)) return

        viewModelScope.launch {
            try {
                val details = movieRepository.getSeriesDetails(tmdbId)
                // Seasons fall back to seasonsList, then to an empty list.
                val seasonsList = details.seasons ?: details.seasonsList ?: emptyList()
                _seasons.value = seasonsList
                val bySeason = mutableMapOf<Int, List<TmdbEpisode>>()
                for (seasonItem in seasonsList) {
                    val seasonNumber = seasonItem.seasonNumber
                    // A failing season is stored as an empty list instead of aborting the rest;
                    // seasons are fetched one after another and the map is published only once all
                    // are done.
                    val eps = try {
                        movieRepository.getSeasonDetails(tmdbId, seasonNumber).episodes
                    } catch (_: Exception) {
                        emptyList()
                    }
                    bySeason[seasonNumber] = eps
                }
                _episodesBySeason.value = bySeason
            } catch (_: Exception) {
                // swallow
            }
        }
    }

    fun loadEpisodes(tmdbId: Int, type: String, season: Int?) {
        if (season == null || !type.contains("tv", ignoreCase = true)) return
        viewModelScope.launch {
            // On failure the previous episode lists are kept unchanged.
            try {
                val eps = movieRepository.getSeasonDetails(tmdbId, season)
                _episodes.value = eps.episodes
                _episodeNumbers.value = eps.episodes.map { it.episodeNumber }
            } catch (e: Exception) {
                android.util.Log.e("TvPlayer", "loadEpisodes error: ${e.message}")
            }
        }
    }

    fun startProgressTracking(getPositionMs: () -> Long, getDurationMs: () -> Long, isPlaying: () -> Boolean) {
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            // The first save happens 10 s after start; a failing getter only skips that tick, and
            // calling this again replaces the running loop.
            while (true) {
                kotlinx.coroutines.delay(10000)
                try {
                    val positionMs = getPositionMs()
                    val durationMs = getDurationMs()
                    val playing = isPlaying()
                    if (playing && positionMs > 0) {
                        saveProgressNow(positionMs, durationMs)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    fun saveProgressNow(positionMs: Long, durationMs: Long) {
        // Nothing is saved until setSaveInfo has been called, and a position of 0 or below is
        // never saved.
        val info = saveInfo ?: return
        val savePositionMs = positionMs
        if (savePositionMs <= 0) return
        viewModelScope.launch {
            try {
                val payload = WatchRegisterRequest(
                    tmdbId = info.tmdbId,
                    type = info.type,
                    season = info.season,
                    episode = info.episode,
                    provider = info.provider,
                    sourceId = info.sourceId,
                    sourceName = info.sourceName,
                    voice = info.voice,
                    positionMs = savePositionMs,
                    durationMs = durationMs
                )
                userRepository.registerWatchProgress(payload)
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    fun updateVoiceName(voice: String) {
        // Has no effect before setSaveInfo, since there is nothing to copy.
        saveInfo = saveInfo?.copy(voice = voice)
    }

    override fun onCleared() {
        try {
            thumbnailExtractor.directRetriever?.release()
        } catch (_: Exception) {
        }
        thumbnailExtractor.directRetriever = null
        thumbnailExtractor.directUrl = null
        thumbnailExtractor.playlistCache.clear()
        thumbnailExtractor.keyCache.clear()
        thumbnailExtractor.segmentLocks.clear()
        thumbnailExtractor.cache.evictAll()
        try {
            // Drop leftover temporary files in both cache directories
            thumbnailExtractor.segCacheDir.listFiles()
                ?.filter { it.name.endsWith(".tmp") }
                ?.forEach { it.delete() }
            thumbnailExtractor.getThumbDiskCacheDir().listFiles()
                ?.filter { it.name.endsWith(".tmp") }
                ?.forEach { it.delete() }

            val allFiles = mutableListOf<File>()
            thumbnailExtractor.segCacheDir.listFiles()?.let { allFiles.addAll(it) }
            thumbnailExtractor.getThumbDiskCacheDir().listFiles()?.let { allFiles.addAll(it) }
            // Temporary files are left out of the size and the pruning; they were deleted just
            // above.
            val files = allFiles.filterNot { it.name.endsWith(".tmp") }
            val totalSize = files.sumOf { it.length() }
            // Over 80 MB: delete the older half of the cached files
            if (totalSize > 80L * 1024 * 1024) {
                // Sorting ascending by modification time puts the oldest first; the count rounds
                // down, e.g. 7 files lose 3 and a single file is never removed.
                files.sortedBy { it.lastModified() }
                    .take(files.size / 2)
                    .forEach { it.delete() }
            }
        } catch (_: Throwable) {
        }
        progressJob?.cancel()
        thumbnailJob?.cancel()
    }
}
