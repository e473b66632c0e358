/*
 * Asks the view model to load history from a coroutine.
 */
package cz.evnonex.cinema.ui.common

class HistoryScreenLoad(
    private val viewModel: LibraryViewModel,
) {
    suspend operator fun invoke() {
        viewModel.loadHistory()
    }
}
