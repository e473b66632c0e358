package cz.evnonex.cinema.ui.tv.player

import cz.evnonex.cinema.data.model.PlayerSource

internal suspend fun TvPlayerViewModel.rememberSource(
    tmdbId: Int,
    type: String,
    source: PlayerSource,
    season: Int?,
    episode: Int?,
    voiceName: String?,
) {
    // Season, episode and voice are saved with the source and may be null.
    userRepository.saveSelectedSource(tmdbId, type, source, season, episode, voiceName)
}
