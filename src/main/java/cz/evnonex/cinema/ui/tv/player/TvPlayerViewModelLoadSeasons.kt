package cz.evnonex.cinema.ui.tv.player

import cz.evnonex.cinema.data.model.ApiResult

internal suspend fun TvPlayerViewModel.loadSeasons(tmdbId: Int, type: String) {
    val result = movieRepository.getMovieDetail(tmdbId, type)
    if (result is ApiResult.Success) {
        // Seasons numbered 0 or below are dropped; on failure the old list stays.
        _seasons.value = result.data.seasons.filter { it.seasonNumber > 0 }
    }
}
