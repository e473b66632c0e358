/*
 * Asks the view model to load favorites from a coroutine.
 */
package cz.evnonex.cinema.ui.common

class FavoritesScreenLoad(
    private val viewModel: LibraryViewModel,
) {
    suspend operator fun invoke() {
        viewModel.loadFavorites()
    }
}
