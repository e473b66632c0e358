/*
 * Routes Up and Down key-down events to optional callbacks. A direction is consumed only when its
 * callback exists. With a null callback, the event stays unconsumed for default focus handling.
 * Other keys and key-ups always pass through.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

internal class TransportKeyHandler(
    private val onMoveUp: (() -> Unit)?,
    private val onMoveDown: (() -> Unit)?,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) return false
        when (keyEvent.key) {
            Key.DirectionUp -> {
                onMoveUp?.invoke()
                return onMoveUp != null
            }
            Key.DirectionDown -> {
                onMoveDown?.invoke()
                return onMoveDown != null
            }
            else -> return false
        }
    }
}
