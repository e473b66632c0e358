/*
 * Adapts a Key callback into a KeyEvent handler. Only key-down events are forwarded, so one press
 * triggers a single action.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class VoiceoverRowKeyHandler(
    private val onKeyDown: (Key) -> Boolean,
) : (KeyEvent) -> Boolean {
    override fun invoke(ev: KeyEvent): Boolean =
        if (ev.type == KeyEventType.KeyDown) onKeyDown(ev.key) else false
}
