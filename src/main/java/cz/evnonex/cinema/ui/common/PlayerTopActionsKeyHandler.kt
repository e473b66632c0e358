/*
 * Consumes only a key-down of Direction Down, calling onLeave. Every other key, and every key-up,
 * passes through unconsumed.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PlayerTopActionsKeyHandler(val onLeave: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionDown) {
            false
        } else {
            onLeave()
            true
        }
    }
}
