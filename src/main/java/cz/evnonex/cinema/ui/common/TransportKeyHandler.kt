package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class TransportKeyHandler(val onMoveUp: () -> Unit, val onMoveDown: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events pass through. Up and Down key-downs run their callback and are always
        // consumed, so default focus movement never sees them.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionUp -> { onMoveUp(); true }
            Key.DirectionDown -> { onMoveDown(); true }
            else -> false
        }
    }
}
