package cz.evnonex.cinema.ui.tv.player

import cz.evnonex.cinema.data.model.ApiResult

internal suspend fun TvPlayerViewModel.loadSources(
    tmdbId: Int,
    type: String,
    season: Int?,
    episode: Int?,
    reqId: Long,
    target: TvPlayerViewModel.SourcesTarget,
) {
    try {
        val result = movieRepository.getPlayerSources(tmdbId, type, season, episode)
        // A response for an older request or a different target is dropped so it cannot overwrite
        // newer sources.
        if (reqId != sourcesRequestId || _sourcesTarget.value != target) return
        if (result is ApiResult.Success) {
            _sources.value = result.data.sources
        }
    } finally {
        // A newer request owns the loading flag once it has started.
        // A superseded request leaves sourcesLoading true; the newer request is the one that
        // clears it.
        if (reqId == sourcesRequestId) {
            _sourcesLoading.value = false
        }
    }
}
