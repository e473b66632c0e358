/*
 * Every lambdaId, whether 0, 1 or any other value, makes the same call and asks the view model to
 * load the catalog again.
 */
package cz.evnonex.cinema.ui.tv.home

import kotlin.Unit

class ReloadCatalogAction(
    val viewModel: TvHomeViewModel,
    val lambdaId: Int
) : () -> Unit {

    override fun invoke() {
        when (lambdaId) {
            0 -> {
                viewModel.loadCatalog()
                return Unit
            }
            1 -> {
                viewModel.loadCatalog()
                return Unit
            }
            else -> {
                viewModel.loadCatalog()
                return Unit
            }
        }
    }
}
