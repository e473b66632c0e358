/*
 * If the UI state shows playback when this is called, it waits ten minutes and then clears the
 * non-essential cache. isPlaying is checked only once, before the wait.
 */
package cz.evnonex.cinema.ui.phone.player

import android.content.Context
import androidx.compose.runtime.State
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.util.DeviceUtils
import kotlinx.coroutines.delay

internal suspend fun cleanupCacheWhenIdle(context: Context, uiState: State<TvPlayerViewModel.PlayerUiState>) {
    if (uiState.value.isPlaying) {
        delay(600_000L)
        DeviceUtils.cleanNonEssentialCache(context)
    }
}
