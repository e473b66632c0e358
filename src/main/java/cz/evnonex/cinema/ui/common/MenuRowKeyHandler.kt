/*
 * Handles key presses for a menu row. Only key-down events are acted on. Back or Escape closes the
 * menu. Up is consumed only on the first row and Down only on the last, so focus cannot leave the
 * list. Left and Right are always swallowed.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class MenuRowKeyHandler(val onClose: () -> Unit, val isFirst: Boolean, val isLast: Boolean) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val key = event.key
        return when {
            key == Key.Back || key == Key.Escape -> { onClose(); true }
            key == Key.DirectionUp -> isFirst
            key == Key.DirectionDown -> isLast
            key == Key.DirectionLeft || key == Key.DirectionRight -> true
            else -> false
        }
    }
}
