/*
 * Turns D-pad key-down events on the seek bar into callbacks: left and right step the position
 * back or forward by seekMs, and up and down move off the seek bar. The handler is itself a
 * (KeyEvent) -> Boolean, and returning true marks a key as consumed.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

internal class SeekKeyHandler(private val onSeekStep: (Long) -> Unit, private val seekMs: Long, private val onMoveUpFromSeekBar: () -> Unit, private val onMoveDownFromSeekBar: () -> Unit) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events return false, so each press steps only once; keys other than the four
        // arrows also pass through unconsumed.
        if (event.type != KeyEventType.KeyDown) return@invoke false
        when (event.key) {
            Key.DirectionLeft -> {
                onSeekStep(-seekMs)
                return@invoke true
            }

            Key.DirectionRight -> {
                onSeekStep(seekMs)
                return@invoke true
            }

            Key.DirectionUp -> {
                onMoveUpFromSeekBar()
                return@invoke true
            }

            Key.DirectionDown -> {
                onMoveDownFromSeekBar()
                return@invoke true
            }

            else -> return@invoke false
        }
    }
}
