/*
 * Holds the detail screen's state for one title and fills it from the two repositories. load
 * clears the state, then starts three parallel requests: details, saved resume info and favorite
 * status. Each copies its own fields into the single UiState flow. Once details arrive, they
 * decide the season and episode, whether a season's episodes are fetched, and which player sources
 * are requested. The source list is then matched against the saved resume choice. Playing, the
 * source picker and episode or season changes all issue source requests, and each chosen source is
 * saved under the current season and episode. load must run first, because every later call uses
 * the id and type it records.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.data.model.findBestMatch
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.UserRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TvDetailViewModel(
    val movieRepository: MovieRepository,
    val userRepository: UserRepository
) : ViewModel() {

    /**
     * One immutable snapshot of the screen, replaced whole through copy. It starts with isLoading
     * true and with season and episode 1.
     */
    data class UiState(
        val detail: MovieDetail? = null,
        val sources: List<PlayerSource> = emptyList(),
        val selectedSource: PlayerSource? = null,
        val isLoading: Boolean = true,
        val sourcesLoading: Boolean = false,
        val error: String? = null,
        val selectedSeason: Int = 1,
        val selectedEpisode: Int = 1,
        val episodes: List<Episode> = emptyList(),
        val isFavorite: Boolean = false,
        val resume: ResumeInfo? = null,
        val showSourcePicker: Boolean = false,
        val pendingStartPositionMs: Long = 0L
    ) {
        /**
         * A finished movie cannot resume, but a series can still resume even when its progress is
         * finished.
         */
        val canResume: Boolean
            get() = resume != null && (!resume.isFinished || detail?.isTV == true)
    }

    /**
     * Every writer reads value, copies and writes back. viewModelScope runs on the main
     * dispatcher, so these steps do not interleave between suspension points, and the parallel
     * coroutines do not erase each other's fields.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Set only by load. Until then source and save requests would use id 0 and type "movie".
     */
    private var tmdbId: Int = 0
    private var type: String = "movie"

    fun dismissSourcePicker() {
        _uiState.value = _uiState.value.copy(showSourcePicker = false)
    }

    fun load(tmdbId: Int, type: String) {
        this.tmdbId = tmdbId
        this.type = type
        // Drops the previous title's details, sources and selection before the new requests start.
        _uiState.value = UiState() // fresh state on each load

        // This and the two launches below finish in no fixed order, which is why every update
        // copies the latest value.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = movieRepository.getMovieDetail(type, tmdbId)) {
                is ApiResult.Success -> {
                    val detail = result.data
                    val progress = detail.watchProgress
                    // Resume needs a saved position, or for series a known season/episode
                    val resume = if (progress != null && (progress.currentTime > 0 ||
                                (detail.isTV && ((progress.season ?: 0) > 0 || (progress.episode ?: 0) > 0)))) {
                        // Example: a movie with currentTime 0 gets no resume, while a series with
                        // currentTime 0 and season 2 gets one with season 2.
                        ResumeInfo(
                            season = progress.season,
                            episode = progress.episode,
                            positionSeconds = progress.currentTime,
                            durationSeconds = progress.duration
                        )
                    } else null
                    // An existing resume wins over the one derived here, because the getResumeInfo
                    // coroutine may have finished first. Season and episode come from the
                    // progress, defaulting to 1.
                    _uiState.value = _uiState.value.copy(
                        detail = detail,
                        isLoading = false,
                        selectedSeason = detail.watchProgress?.season ?: 1,
                        selectedEpisode = detail.watchProgress?.episode ?: 1,
                        resume = _uiState.value.resume ?: resume
                    )
                    if (detail.isTV) {
                        // Read after the copy above, so it is the progress season or 1.
                        val season = _uiState.value.selectedSeason
                        // Runs beside the source request so the episode list and sources load in
                        // parallel. Any failure leaves an empty episode list.
                        viewModelScope.launch {
                            when (val r = movieRepository.getSeason(this@TvDetailViewModel.type, this@TvDetailViewModel.tmdbId, season)) {
                                is ApiResult.Success -> _uiState.value = _uiState.value.copy(episodes = r.data.episodes ?: emptyList())
                                else -> _uiState.value = _uiState.value.copy(episodes = emptyList())
                            }
                        }
                        // Series request sources for the selected episode, while movies pass null
                        // season and episode. On a details error no sources are requested at all.
                        loadSources(tmdbId, type, _uiState.value.selectedSeason, _uiState.value.selectedEpisode)
                    } else {
                        loadSources(tmdbId, type, null, null)
                    }
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                is ApiResult.Loading -> {}
            }
        }

        // Asks for the title-wide resume (null season and episode). If this finishes before
        // sources arrive, the list is still empty, and loadSources later matches against the
        // resume stored here.
        viewModelScope.launch {
            val resume = userRepository.getResumeInfo(tmdbId, type, null, null)
            if (resume != null) {
                val source = findBestMatch(
                    _uiState.value.sources,
                    resume.sourceName,
                    resume.voiceName,
                    resume.provider
                )
                // Each field keeps its current value when the resume has no match, season or
                // episode.
                _uiState.value = _uiState.value.copy(
                    selectedSource = source ?: _uiState.value.selectedSource,
                    selectedSeason = resume.season ?: _uiState.value.selectedSeason,
                    selectedEpisode = resume.episode ?: _uiState.value.selectedEpisode,
                    resume = resume
                )
            }
        }

        viewModelScope.launch {
            // Fetched independently, so a details failure does not affect the favorite flag.
            val isFav = userRepository.isFavorite(tmdbId, type)
            _uiState.value = _uiState.value.copy(isFavorite = isFav)
        }
    }

    /** The running source request; a newer one cancels it, so a late answer cannot replace its list. */
    private var sourcesJob: Job? = null

    /**
     * Shared by load, the picker and the episode and season changes. Only the latest call's answer
     * reaches the state.
     */
    private fun loadSources(tmdbId: Int, type: String, season: Int?, episode: Int?) {
        sourcesJob?.cancel()
        sourcesJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(sourcesLoading = true)
            // On an error only the loading flag is cleared, so the earlier list and selection stay
            // in place.
            when (val result = movieRepository.getPlayerSources(tmdbId, type, season, episode)) {
                is ApiResult.Success -> {
                    val sources = result.data.sources
                    val saved = _uiState.value.resume
                    // Prefers the source matching the saved source name, voice and provider, then
                    // the first source. An empty answer leaves nothing selected.
                    val match = findBestMatch(sources, saved?.sourceName, saved?.voiceName, saved?.provider)
                    _uiState.value = _uiState.value.copy(
                        sources = sources,
                        selectedSource = match ?: sources.firstOrNull(),
                        sourcesLoading = false
                    )
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(sourcesLoading = false)
                is ApiResult.Loading -> {}
            }
        }
    }

    /**
     * Explicit arguments win. Otherwise a series uses the current selection and a movie passes
     * null. Example: a series at S2E3 called with (null, 5) shows the picker for S2E5. The start
     * position is kept in the state for the picker to use later.
     */
    fun openSourcePicker(startPositionMs: Long, season: Int?, episode: Int?) {
        val current = _uiState.value
        val actualSeason = season ?: current.selectedSeason.takeIf { current.detail?.isTV == true }
        val actualEpisode = episode ?: current.selectedEpisode.takeIf { current.detail?.isTV == true }
        _uiState.value = current.copy(
            showSourcePicker = true,
            selectedSeason = actualSeason ?: current.selectedSeason,
            selectedEpisode = actualEpisode ?: current.selectedEpisode,
            pendingStartPositionMs = startPositionMs
        )
        loadSources(tmdbId, type, actualSeason, actualEpisode)
    }

    /**
     * Plays at once with the loaded sources when they fit the requested episode. Otherwise it
     * fetches sources first and calls onReadyToPlay when they arrive.
     */
    fun playDirectOrFirst(
        startPositionMs: Long,
        season: Int?,
        episode: Int?,
        onReadyToPlay: (
            title: String,
            source: PlayerSource,
            season: Int?,
            episode: Int?,
            startPositionMs: Long,
            voiceName: String?
        ) -> Unit
    ) {
        val current = _uiState.value
        val actualSeason = season ?: current.selectedSeason.takeIf { current.detail?.isTV == true }
        val actualEpisode = episode ?: current.selectedEpisode.takeIf { current.detail?.isTV == true }
        val title = current.detail?.displayTitle ?: ""
        val isTv = current.detail?.isTV == true
        val voiceName = current.resume?.voiceName

        // Reuse requires a loaded list and no source request in flight.
        if (current.sources.isNotEmpty() && !current.sourcesLoading) {
            // Movies always reuse. Series reuse only for the same episode; for example, selection
            // S1E4 with a request for (1, 5) fetches again.
            val canReuseCurrentSources = !isTv || (
                actualSeason == current.selectedSeason && actualEpisode == current.selectedEpisode
            )
            if (canReuseCurrentSources) {
                // The current selection wins, then the resume match, then the first source. The
                // list is non-empty here, so first() cannot fail.
                val source = current.selectedSource
                    ?: findBestMatch(
                        current.sources,
                        current.resume?.sourceName,
                        voiceName,
                        current.resume?.provider
                    )
                    ?: current.sources.first()
                // The choice is saved before playback starts, under the state's current season and
                // episode.
                rememberSource(source, voiceName)
                onReadyToPlay(
                    title,
                    source,
                    if (isTv) actualSeason else null,
                    if (isTv) actualEpisode else null,
                    startPositionMs,
                    voiceName
                )
                return
            }
        }

        // An older source request answering late would replace the sources of the episode played.
        sourcesJob?.cancel()
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(sourcesLoading = true)
            when (val result = movieRepository.getPlayerSources(tmdbId, type, actualSeason, actualEpisode)) {
                is ApiResult.Success -> {
                    val sources = result.data.sources
                    // Matches against the resume and voice captured when the call was made, not
                    // any later state.
                    val source = findBestMatch(
                        sources,
                        current.resume?.sourceName,
                        voiceName,
                        current.resume?.provider
                    ) ?: sources.firstOrNull()
                    // The selection follows the episode played, so these sources are never taken for
                    // another episode's, and the choice is saved under the episode they belong to.
                    _uiState.value = _uiState.value.copy(
                        selectedSeason = actualSeason ?: _uiState.value.selectedSeason,
                        selectedEpisode = actualEpisode ?: _uiState.value.selectedEpisode,
                        sources = sources,
                        selectedSource = source,
                        sourcesLoading = false
                    )
                    // An empty answer updates the state but plays nothing, and onReadyToPlay is
                    // not called.
                    if (source != null) {
                        rememberSource(source, voiceName)
                        onReadyToPlay(
                            title,
                            source,
                            if (isTv) actualSeason else null,
                            if (isTv) actualEpisode else null,
                            startPositionMs,
                            voiceName
                        )
                    }
                }
                else -> {
                    // On failure it falls back to whatever selection or list the state already
                    // holds. If both are empty, nothing plays.
                    val source = _uiState.value.selectedSource ?: _uiState.value.sources.firstOrNull()
                    _uiState.value = _uiState.value.copy(sourcesLoading = false)
                    if (source != null) {
                        rememberSource(source, voiceName)
                        onReadyToPlay(
                            title,
                            source,
                            if (isTv) actualSeason else null,
                            if (isTv) actualEpisode else null,
                            startPositionMs,
                            voiceName
                        )
                    }
                }
            }
        }
    }

    /**
     * Updates the selection at once and saves it in the background. Season and episode always come
     * from the state, even for movies, and the voice falls back to the saved resume's voice.
     */
    fun rememberSource(
        source: PlayerSource,
        voiceName: String? = null
    ) {
        _uiState.value = _uiState.value.copy(selectedSource = source)
        viewModelScope.launch {
            userRepository.saveSelectedSource(
                tmdbId = tmdbId,
                type = type,
                source = source,
                season = _uiState.value.selectedSeason,
                episode = _uiState.value.selectedEpisode,
                voiceName = voiceName ?: _uiState.value.resume?.voiceName
            )
        }
    }

    /**
     * Clearing the list makes playDirectOrFirst fetch instead of reusing the old episode's
     * sources. selectedSource is kept until the new answer replaces it.
     */
    fun selectEpisode(episode: Int) {
        _uiState.value = _uiState.value.copy(
            selectedEpisode = episode,
            sources = emptyList()
        )
        loadSources(tmdbId, type, _uiState.value.selectedSeason, episode)
    }

    /**
     * A new season always starts at episode 1. The episode list and that episode's sources are
     * then fetched in parallel.
     */
    fun selectSeason(season: Int) {
        _uiState.value = _uiState.value.copy(
            selectedSeason = season,
            selectedEpisode = 1,
            sources = emptyList()
        )
        viewModelScope.launch {
            when (val r = movieRepository.getSeason(type, tmdbId, season)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(episodes = r.data.episodes ?: emptyList())
                else -> _uiState.value = _uiState.value.copy(episodes = emptyList())
            }
        }
        loadSources(tmdbId, type, season, 1)
    }

    /**
     * Flips the flag immediately, then applies the server's value. On error it restores the
     * previous value. It uses its own arguments, not the id and type recorded by load.
     */
    fun toggleFavorite(tmdbId: Int, type: String) {
        viewModelScope.launch {
            val current = _uiState.value.isFavorite
            _uiState.value = _uiState.value.copy(isFavorite = !current)
            val result = userRepository.toggleFavorite(tmdbId, type, !current)
            when (result) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isFavorite = result.data.isFavorite)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isFavorite = current)
                is ApiResult.Loading -> {}
            }
        }
    }
}
