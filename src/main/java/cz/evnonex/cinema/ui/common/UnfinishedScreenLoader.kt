/*
 * Starts loading unfinished items through the view model's loadUnfinished.
 */
package cz.evnonex.cinema.ui.common

fun launchUnfinishedLoad(viewModel: LibraryViewModel) {
    viewModel.loadUnfinished()
}
