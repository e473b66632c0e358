/*
 * Passes a title's id and type straight on to the view model's load method.
 */
package cz.evnonex.cinema.ui.phone.detail

import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadDetail(viewModel: TvDetailViewModel, tmdbId: Int, type: String) {
	viewModel.load(tmdbId, type)
}
