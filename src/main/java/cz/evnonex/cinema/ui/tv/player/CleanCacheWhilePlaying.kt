/*
 * Clears non-essential cache after a ten-minute wait, but only if playback was active when called.
 */
package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import cz.evnonex.cinema.util.DeviceUtils
import kotlinx.coroutines.delay

suspend fun cleanCacheWhilePlaying(uiState: TvPlayerViewModel.PlayerUiState, context: Context) {
    if (uiState.isPlaying) {
        delay(10 * 60 * 1000L)
        DeviceUtils.cleanNonEssentialCache(context)
    }
}
