/*
 * Launches loadBackdrop in the view model's scope only while the UI state lacks a backdrop URL.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

internal fun TvPlayerViewModel.loadBackdropIfMissing(tmdbId: Int, type: String) {
    if (_uiState.value.backdropUrl == null) {
        viewModelScope.launch { loadBackdrop(tmdbId, type) }
    }
}
