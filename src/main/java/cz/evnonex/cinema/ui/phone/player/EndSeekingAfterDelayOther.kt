/*
 * Suspends the calling coroutine for 800 milliseconds, then calls endSeeking on the given view
 * model.
 */
package cz.evnonex.cinema.ui.phone.player

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun endSeekingAfterDelay_1(viewModel: TvPlayerViewModel) {
    kotlinx.coroutines.delay(800)
    viewModel.endSeeking()
}
