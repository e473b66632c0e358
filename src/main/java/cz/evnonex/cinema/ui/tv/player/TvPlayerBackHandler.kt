package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu
import kotlinx.coroutines.Job

class TvPlayerBackHandler(
    val focusRequester: FocusRequester,
    val uiState: TvPlayerViewModel.PlayerUiState,
    val viewModel: TvPlayerViewModel,
    val onBack: Function0<Unit>,
    val hideJobState: MutableState<Job?>,
    val menuState: MutableState<PlayerMenu>,
    val topBarActive: MutableState<Boolean>,
    val transportActive: MutableState<Boolean>,
    val seekBarActive: MutableState<Boolean>,
    val quickSeekState: MutableState<Boolean>
) : Function0<Unit> {

    // Back press: closes the open menu or overlays first, leaves the player otherwise
    override fun invoke() {
        // Any pending hide job is cancelled and cleared first, so a scheduled hide does not run
        // after this handler.
        val job = hideJobState.value
        job?.cancel(null)
        hideJobState.value = null
        // Closing a menu leaves quick-seek mode and the controls as they are, and only the next
        // branch clears them.
        if (menuState.value != PlayerMenu.NONE) {
            menuState.value = PlayerMenu.NONE
            topBarActive.value = false
            transportActive.value = false
            seekBarActive.value = false
            focusRequester.requestFocus()
        } else if (topBarActive.value || transportActive.value || seekBarActive.value || uiState.isControlsVisible) {
            topBarActive.value = false
            transportActive.value = false
            seekBarActive.value = false
            quickSeekState.value = false
            viewModel.hideControls()
            viewModel.endSeeking()
            focusRequester.requestFocus()
        } else {
            // The player is left only when no menu, overlay or controls are visible.
            onBack.invoke()
        }
    }
}
