/*
 * Packages the same backward and forward seek steps as an action bound to one player, view model
 * and stream URL. invoke picks the direction from classId: 0 seeks backward and any other value
 * seeks forward. Each step stamps lastTap, calls startSeeking before player.seekTo, and launches
 * endSeeking on scope 800 ms later.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SeekTapAction(
    private val player: ExoPlayer,
    private val seekMs: Long,
    private val model: TvPlayerViewModel,
    private val hlsUrl: String,
    private val scope: CoroutineScope,
    private val lastTap: MutableLongState,
    private val classId: Int,
) {
    fun onBackward() {
        lastTap.longValue = System.currentTimeMillis()
        // The target is clamped at zero, so position 3000 with seekMs 5000 gives 0.
        val targetPos = (player.currentPosition - seekMs).coerceAtLeast(0L)
        model.startSeeking(hlsUrl, targetPos)
        player.seekTo(targetPos)
        scope.launch {
            delay(800)
            model.endSeeking()
        }
    }

    fun onForward() {
        lastTap.longValue = System.currentTimeMillis()
        // A non-positive duration leaves the forward target unbounded.
        val targetPos = (player.currentPosition + seekMs).coerceAtMost(
            player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE
        )
        model.startSeeking(hlsUrl, targetPos)
        player.seekTo(targetPos)
        scope.launch {
            delay(800)
            model.endSeeking()
        }
    }

    operator fun invoke() {
        when (classId) {
            0 -> onBackward()
            else -> onForward()
        }
    }
}
