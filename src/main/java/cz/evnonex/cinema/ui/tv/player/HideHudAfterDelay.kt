/*
 * Keeps the minimal HUD shown while controls are visible. During playback alone it shows the HUD
 * for sixty seconds, then hides it. When paused without controls, it leaves the flag unchanged.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideHudAfterDelay(
    uiState: TvPlayerViewModel.PlayerUiState,
    isMinimalHudVisible: MutableState<Boolean>,
) {
    if (uiState.isControlsVisible) {
        isMinimalHudVisible.value = true
    } else if (uiState.isPlaying) {
        isMinimalHudVisible.value = true
        delay(60_000L)
        isMinimalHudVisible.value = false
    }
}
