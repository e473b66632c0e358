/*
 * Hides the player controls five seconds after they appear during playback, unless a menu is open.
 * After the wait it clears every control-area active flag and quick seek, hides controls and ends
 * seeking in the view model, then returns focus to the root.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu
import kotlinx.coroutines.delay

suspend fun hideControlsAfterDelay(
    uiState: TvPlayerViewModel.PlayerUiState,
    viewModel: TvPlayerViewModel,
    rootFocusRequester: FocusRequester,
    openMenu: MutableState<PlayerMenu>,
    topBarActive: MutableState<Boolean>,
    transportActive: MutableState<Boolean>,
    seekBarActive: MutableState<Boolean>,
    isQuickSeek: MutableState<Boolean>,
) {
    // An open menu keeps the controls visible indefinitely.
    if (openMenu.value != PlayerMenu.NONE) return
    if (uiState.isControlsVisible && uiState.isPlaying) {
        // The uiState snapshot is not rechecked after this delay.
        delay(5000L)
        topBarActive.value = false
        transportActive.value = false
        seekBarActive.value = false
        isQuickSeek.value = false
        viewModel.hideControls()
        viewModel.endSeeking()
        rootFocusRequester.requestFocus()
    }
}
