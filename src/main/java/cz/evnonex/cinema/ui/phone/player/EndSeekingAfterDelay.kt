/*
 * Waits 800 ms, then ends seeking on the view model; cancelling the coroutine during the wait
 * skips endSeeking.
 */
package cz.evnonex.cinema.ui.phone.player

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun endSeekingAfterDelay(viewModel: TvPlayerViewModel) {
    kotlinx.coroutines.delay(800)
    viewModel.endSeeking()
}
