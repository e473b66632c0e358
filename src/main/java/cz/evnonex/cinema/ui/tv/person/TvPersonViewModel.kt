/*
 * Holds only the person screen's state: the flow starts loading with no data and is filled by
 * TvPersonLoad, which uses the internal repository and the mutable flow.
 */
package cz.evnonex.cinema.ui.tv.person

import androidx.lifecycle.ViewModel
import cz.evnonex.cinema.data.model.PersonFilmography
import cz.evnonex.cinema.data.repository.MovieRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TvPersonViewModel(
    internal val movieRepository: MovieRepository,
) : ViewModel() {
    data class UiState(
        val filmography: PersonFilmography? = null,
        val isLoading: Boolean = true,
        val error: String? = null,
    )

    internal val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
}
