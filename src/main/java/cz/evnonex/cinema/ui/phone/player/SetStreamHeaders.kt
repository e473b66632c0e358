/*
 * Replaces the view model's stream headers with the given map.
 */
package cz.evnonex.cinema.ui.phone.player

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun setStreamHeaders(viewModel: TvPlayerViewModel, headers: Map<String, String>) {
    viewModel.streamHeaders = headers
}
