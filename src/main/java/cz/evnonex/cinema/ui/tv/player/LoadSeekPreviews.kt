package cz.evnonex.cinema.ui.tv.player

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun TvPlayerViewModel.loadSeekPreviews(videoUrl: String, targetMs: Long, prevTarget: Long, nextTarget: Long) {
    // Wait briefly before loading the target, previous and next previews in parallel
    delay(120)
    // Returns only after all three loads finish; a failure in one cancels the others.
    coroutineScope {
        launch { startSeekingThumbnail(videoUrl, targetMs) }
        launch { seekPrevThumbnail(videoUrl, targetMs, prevTarget) }
        launch { seekNextThumbnail(videoUrl, targetMs, nextTarget) }
    }
}
