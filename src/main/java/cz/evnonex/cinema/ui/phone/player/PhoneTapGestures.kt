/*
 * Builds a pointer-input handler that splits the tapped area into three zones by horizontal
 * position. The outer quarters seek the player back or forward by seekMs, and the middle half
 * either shows the controls or toggles playback. Every tap first stamps lastTap with the
 * wall-clock time. Seek taps call startSeeking with the target before player.seekTo, then launch a
 * coroutine on scope that calls endSeeking one second later.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.media3.exoplayer.ExoPlayer

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun phoneTapGestures(
    model: TvPlayerViewModel,
    player: ExoPlayer,
    seekMs: Long,
    hlsUrl: String,
    scope: CoroutineScope,
    lastTap: MutableLongState,
    uiState: State<TvPlayerViewModel.PlayerUiState>,
): PointerInputEventHandler = PointerInputEventHandler {
    // Zones are fractions of the pointer-input area's width in pixels. For example, with a width
    // of 1000, taps below x 250 seek back and taps above x 750 seek forward.
    detectTapGestures(onTap = { tapOffset ->
        lastTap.longValue = System.currentTimeMillis()
        val w = size.width.toFloat()
        val x = tapOffset.x
        when {
            // Left 25% — backward seek
            x < w * 0.25f -> {
                model.showControls()
                // The target is clamped at zero, so at position 4000 with seekMs 10000 it becomes
                // 0 rather than -6000.
                val targetPos = (player.currentPosition - seekMs).coerceAtLeast(0L)
                model.startSeeking(hlsUrl, targetPos)
                player.seekTo(targetPos)
                // Each tap launches its own delayed endSeeking and no earlier job is cancelled, so
                // rapid taps each end one second after their own tap.
                scope.launch {
                    delay(1000)
                    model.endSeeking()
                }
            }

            // Right 25% — forward seek
            x > w * 0.75f -> {
                model.showControls()
                // The duration caps the target only when it is positive; otherwise the cap is
                // Long.MAX_VALUE, which leaves the target unclamped.
                val targetPos = (player.currentPosition + seekMs).coerceAtMost(
                    player.duration.takeIf { it > 0L } ?: Long.MAX_VALUE
                )
                model.startSeeking(hlsUrl, targetPos)
                player.seekTo(targetPos)
                scope.launch {
                    delay(1000)
                    model.endSeeking()
                }
            }

            // Center — toggle controls/pause
            else -> {
                // With the controls hidden, a center tap only shows them. Once they are visible,
                // center taps toggle between play and pause.
                if (!uiState.value.isControlsVisible) {
                    model.showControls()
                } else {
                    if (player.isPlaying) player.pause() else player.play()
                }
            }
        }
    })
}
