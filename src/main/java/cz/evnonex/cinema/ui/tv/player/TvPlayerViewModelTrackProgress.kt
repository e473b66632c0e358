/*
 * Polls the player every 15 seconds until its coroutine is cancelled, passing position, duration
 * and play state on and saving progress.
 */
package cz.evnonex.cinema.ui.tv.player

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun TvPlayerViewModel.trackProgress(
    getPos: () -> Long,
    getDur: () -> Long,
    isPlay: () -> Boolean,
) {
    while (currentCoroutineContext().isActive) {
        val posMs = getPos(); val durMs = getDur(); val playing = isPlay()
        updatePlayback(posMs, durMs, playing)
        val info = saveInfo
        // Saving needs save info and positive values, so a player reporting zero duration, or
        // sitting at 0 ms, is skipped.
        if (info != null && posMs > 0 && durMs > 0) {
            userRepository.saveProgress(
                tmdbId = info.tmdbId, type = info.type,
                positionSeconds = posMs / 1000, durationSeconds = durMs / 1000,
                season = info.season, episode = info.episode,
                provider = info.provider, sourceId = info.sourceId,
                sourceName = info.sourceName, voiceName = info.voiceName,
            )
        }
        delay(15_000)
    }
}
