/*
 * Loads one shelf's items through MovieRepository.getShelfDetail and exposes the outcome as a
 * single UiState flow, which TvCategoryScreen collects. Each load first publishes a fresh loading
 * state, then replaces it with either the items or the error message.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.repository.MovieRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The whole shelf behind a Home row's "more" card, loaded through the shelf detail.
 */
class TvCategoryViewModel(
    private val movieRepository: MovieRepository,
) : ViewModel() {

    /**
     * isLoading defaults to true, so the screen shows a spinner before the first load.
     */
    data class UiState(
        val movies: List<Movie> = emptyList(),
        val isLoading: Boolean = true,
        val error: String? = null,
    )

    /**
     * Only this class writes the state. Collectors get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun load(categoryId: String) {
        viewModelScope.launch {
            // Starts empty, so another shelf's cards never show under this shelf's title.
            _uiState.value = UiState(isLoading = true)
            // A Loading result leaves the loading state in place, so the spinner stays.
            when (val r = movieRepository.getShelfDetail(categoryId)) {
                is ApiResult.Success -> _uiState.value = UiState(movies = r.data.items, isLoading = false)
                is ApiResult.Error -> _uiState.value = UiState(isLoading = false, error = r.message)
                is ApiResult.Loading -> {}
            }
        }
    }
}
