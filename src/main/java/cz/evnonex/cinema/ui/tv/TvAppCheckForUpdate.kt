/*
 * Asks the update view model to check for an update, passing false.
 */
package cz.evnonex.cinema.ui.tv

import cz.evnonex.cinema.ui.common.update.UpdateViewModel

internal suspend fun tvAppCheckForUpdate(updateViewModel: UpdateViewModel) {
    updateViewModel.checkForUpdate(false)
}
