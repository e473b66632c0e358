package cz.evnonex.cinema.ui.tv.player

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

class TvPlayerViewModel : ViewModel() {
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

    private fun loadBackdrop(tmdbId: Int, type: String) {
        viewModelScope.launch {
            // Any exception or non-success result is ignored, and backdropUrl keeps its previous
            // value.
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

    private fun loadEpisodes(tmdbId: Int, type: String, seasonNumber: Int) {
        viewModelScope.launch {
            val result = movieRepository.getSeason(type, tmdbId, seasonNumber)
            if (result is ApiResult.Success) {
                // A null episode list counts as an empty season.
                val eps = result.data.episodes ?: emptyList()
                _episodes.value = eps
                val numbers = eps.map { it.episodeNumber }
                // Only the number list is sorted, so _episodes keeps the repository's order;
                // episodes 3, 1, 2 give numbers [1, 2, 3].
                _episodeNumbers.value = if (numbers.size > 1) numbers.sorted() else numbers
                val current = _episodesBySeason.value
                _episodesBySeason.value = if (current.isEmpty()) {
                    mapOf(seasonNumber to eps)
                } else {
                    // Adding the pair replaces any earlier entry for this season and keeps the
                    // other seasons.
                    current + (seasonNumber to eps)
                }
            } else {
                // A failed load clears the current episode lists but leaves _episodesBySeason as
                // it was.
                _episodes.value = emptyList()
                _episodeNumbers.value = emptyList()
            }
        }
    }
}
