/*
 * Holds the TV home screen's shelf categories in a state flow and fetches them from the repository
 * as soon as the view model is created. loadCatalog is public, so it can run again later. The view
 * model also keeps plain mutable scroll and focus fields that other code, such as
 * ColumnScrollSaver, writes. These fields are not observable, so writing them causes no
 * recomposition.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.repository.MovieRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvHomeViewModel(
    private val movieRepository: MovieRepository,
) : ViewModel() {

    data class UiState(
        val categories: List<Category> = emptyList(),
        val isLoading: Boolean = true,
        val error: String? = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    var columnScrollIndex = 0
    var columnScrollOffset = 0
    val rowScrollPositions = mutableMapOf<String, Pair<Int, Int>>()
    var lastFocusedMovieId: Int? = null
    var lastFocusedCategoryId: String? = null

    init {
        loadCatalog()
    }

    fun loadCatalog() {
        viewModelScope.launch {
            // Clearing the error first means a reload after a failure drops the old message, while
            // categories from an earlier success stay until they are replaced.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            when (val r = movieRepository.getShelves()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    categories = r.data,
                    isLoading = false,
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = r.message,
                )
                is ApiResult.Loading -> {}
            }
        }
    }
}
