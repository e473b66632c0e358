/*
 * Loads one person's filmography into a TvPersonViewModel by writing the model's internal state
 * flow directly, so the caller must run it inside a coroutine.
 */
package cz.evnonex.cinema.ui.tv.person

import cz.evnonex.cinema.data.model.ApiResult

class TvPersonLoad(
    private val model: TvPersonViewModel,
    private val personId: Int,
) {
    suspend operator fun invoke() {
        // Setting isLoading before the call lets the screen show progress, and a Loading result
        // leaves the state exactly as set here.
        model._uiState.value = model._uiState.value.copy(isLoading = true, error = null)
        when (val r = model.movieRepository.getPersonFilmography(personId)) {
            is ApiResult.Success -> model._uiState.value = model._uiState.value.copy(
                filmography = r.data,
                isLoading = false,
            )
            is ApiResult.Error -> model._uiState.value = model._uiState.value.copy(
                isLoading = false,
                error = r.message,
            )
            is ApiResult.Loading -> {}
        }
    }
}
