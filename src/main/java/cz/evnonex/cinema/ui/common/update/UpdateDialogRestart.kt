/*
 * Holds isTv and the view model so UpdateDialog can later be called as a composable function
 * object.
 */
package cz.evnonex.cinema.ui.common.update

import androidx.compose.runtime.Composable

internal class UpdateDialogRestart(private val isTv: Boolean, private val viewModel: UpdateViewModel) {
    @Composable
    operator fun invoke() {
        UpdateDialog(isTv, viewModel)
    }
}
