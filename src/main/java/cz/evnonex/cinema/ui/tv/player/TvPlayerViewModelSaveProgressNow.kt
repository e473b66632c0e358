/*
 * Saves playback progress at once from the save info; milliseconds become seconds by truncating
 * division, so 90,999 ms is stored as 90.
 */
package cz.evnonex.cinema.ui.tv.player

internal suspend fun TvPlayerViewModel.saveProgressNow(info: TvPlayerViewModel.SaveInfo, posMs: Long, durMs: Long) {
    userRepository.saveProgress(
        tmdbId = info.tmdbId, type = info.type,
        positionSeconds = posMs / 1000, durationSeconds = durMs / 1000,
        season = info.season, episode = info.episode,
        provider = info.provider, sourceId = info.sourceId,
        sourceName = info.sourceName, voiceName = info.voiceName,
    )
}
