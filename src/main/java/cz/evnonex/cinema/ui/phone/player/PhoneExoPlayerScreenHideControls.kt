/*
 * If no menu is open and the controls are visible, it waits five seconds and then hides the
 * controls and ends seeking. Both checks run once, before the wait.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import kotlinx.coroutines.delay

internal suspend fun hideControlsWhenIdle(viewModel: TvPlayerViewModel, openMenu: MutableState<PlayerMenu>, uiState: State<TvPlayerViewModel.PlayerUiState>) {
    if (openMenu.value == PlayerMenu.NONE) {
        if (uiState.value.isControlsVisible) {
            delay(5_000L)
            viewModel.hideControls()
            viewModel.endSeeking()
        }
    }
}
