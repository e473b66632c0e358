/*
 * Forwards a request to hide the player controls to the view model.
 */
package cz.evnonex.cinema.ui.phone.player

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun hideControls(viewModel: TvPlayerViewModel) {
    viewModel.hideControls()
}
