/*
 * Turns an action code into one view-model call: 0 dismisses, 1 starts download and install of the
 * loaded update (nothing happens when none is loaded), and any other value calls
 * checkForUpdate(true).
 */
package cz.evnonex.cinema.ui.common.update

internal class UpdateDialogAction(private val viewModel: UpdateViewModel, private val action: Int) : () -> Unit {
    override operator fun invoke() {
        when (action) {
            0 -> viewModel.dismiss()
            1 -> {
                val updateInfo = viewModel.uiState.value.updateInfo
                if (updateInfo != null) {
                    viewModel.startDownloadAndInstall(updateInfo)
                }
            }
            else -> viewModel.checkForUpdate(true)
        }
    }
}
