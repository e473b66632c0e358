/*
 * Puts focus back on whichever control group was active when the controls are shown, checking the
 * top bar, then transport, then the seek bar. Each group gets up to three focus attempts spaced 50
 * ms apart. If all three fail, its active flag is cleared and focus falls back to the root, so a
 * stale flag cannot keep pointing at an unreachable control.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun restoreControlsFocus(
    uiState: TvPlayerViewModel.PlayerUiState,
    rootFocusRequester: FocusRequester,
    topBarActive: MutableState<Boolean>,
    topBarFocusRequester: FocusRequester,
    transportActive: MutableState<Boolean>,
    playPauseFocusRequester: FocusRequester,
    seekBarActive: MutableState<Boolean>,
    seekBarFocusRequester: FocusRequester,
) {
    // When the controls are hidden there is no control focus to restore.
    if (!uiState.isControlsVisible) return
    // Allow FocusRequesters to attach to composables before requesting focus
    delay(50)
    if (topBarActive.value) {
        repeat(3) {
            // This return leaves the whole function, so the fallback below runs only after three
            // throws.
            try { topBarFocusRequester.requestFocus(); return }
            catch (_: Throwable) { delay(50) }
        }
        topBarActive.value = false
        rootFocusRequester.requestFocus()
    } else if (transportActive.value) {
        repeat(3) {
            try { playPauseFocusRequester.requestFocus(); return }
            catch (_: Throwable) { delay(50) }
        }
        transportActive.value = false
        rootFocusRequester.requestFocus()
    } else if (seekBarActive.value) {
        repeat(3) {
            try { seekBarFocusRequester.requestFocus(); return }
            catch (_: Throwable) { delay(50) }
        }
        seekBarActive.value = false
        rootFocusRequester.requestFocus()
    }
}
