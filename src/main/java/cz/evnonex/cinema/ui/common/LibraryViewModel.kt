/*
 * Loads the user's favorites, watch history and unfinished items from UserRepository and exposes
 * them through one UiState flow. Each load launches a coroutine in viewModelScope, sets isLoading
 * and clears error, then copies either its list or the error message into the state. All three
 * loads share the same isLoading and error fields, so whichever finishes last decides them. A
 * Loading result changes nothing, which leaves isLoading true.
 */
package cz.evnonex.cinema.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.HistoryItem
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Společný ViewModel pro všechny LibraryScreens.
 */
class LibraryViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * isLoading starts as true, so the screen shows loading until a load call finishes.
     */
    data class UiState(
        val favorites: List<Movie> = emptyList(),
        val history: List<HistoryItem> = emptyList(),
        val unfinished: List<HistoryItem> = emptyList(),
        val isLoading: Boolean = true,
        val error: String? = null
    )

    /**
     * Only this class writes the state; screens read it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Load favorites — with error handling, errors are surfaced to UiState.
     */
    fun loadFavorites() {
        viewModelScope.launch {
            // The old error is cleared before the request, so an earlier failure is not shown
            // while the new request runs.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = userRepository.getFavorites()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    favorites = result.data, isLoading = false
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false, error = result.message
                )
                is ApiResult.Loading -> { /* no-op */ }
            }
        }
    }

    /**
     * Load history — deduplicates by tmdbId (keeps the first item per movie/show).
     */
    fun loadHistory() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = userRepository.getHistory()) {
                is ApiResult.Success -> {
                    // Deduplicate by tmdbId — keep the first occurrence
                    val seen = mutableSetOf<Int>()
                    // seen.add returns true only the first time an id is added, so the first item
                    // for each id is kept. For ids 5, 7, 5 the result is the first 5, then 7.
                    val deduplicated = result.data.filter { item -> seen.add(item.tmdbId) }
                    _uiState.value = _uiState.value.copy(
                        history = deduplicated, isLoading = false
                    )
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false, error = result.message
                )
                is ApiResult.Loading -> { /* no-op */ }
            }
        }
    }

    fun loadUnfinished() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val result = userRepository.getHistory()) {
                is ApiResult.Success -> {
                    // Deduplicate by tmdbId first
                    val seen = mutableSetOf<Int>()
                    val deduplicated = result.data.filter { item -> seen.add(item.tmdbId) }

                    // Each tmdbId appears only once here, so only its first history entry is
                    // judged.
                    val unfinished = deduplicated.filter { item ->
                        val isTvType = item.type == "tv"
                        // An item counts as an episode when its type is "tv" or it has a positive
                        // season or episode.
                        val isEpisode = isTvType || (item.season ?: 0) > 0 || (item.episode ?: 0) > 0
                        // An episode with a positive season or episode is always kept. A "tv" item
                        // with neither is kept only if currentTime is above 60. A non-episode item
                        // with currentTime above 60 is kept when progressPercent is between 0.01
                        // and 0.92 inclusive, or when duration is 0. For example, 0.5 is kept and
                        // 0.95 is dropped.
                        if (isEpisode) {
                            (item.episode ?: 0) >= 1 || (item.season ?: 0) >= 1 || item.currentTime > 60
                        } else if (item.currentTime > 60) {
                            (item.progressPercent in 0.01f..0.92f) || (item.duration == 0L)
                        } else {
                            // A non-episode item with currentTime of 60 or less is never listed.
                            false
                        }
                    }
                    _uiState.value = _uiState.value.copy(
                        unfinished = unfinished, isLoading = false
                    )
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false, error = result.message
                )
                is ApiResult.Loading -> { /* no-op */ }
            }
        }
    }
}
