/*
 * Handles Back key-down events on the TV search screen and consumes them. While text editing is
 * on, Back only switches that flag off; otherwise it calls onBack.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Handles Back: leaves text editing first, otherwise calls onBack.
 */
internal class BackKeyHandler(
    private val onBack: () -> Unit,
    private val isEditingText: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Back) {
            return if (isEditingText.value) {
                isEditingText.value = false
                true
            } else {
                onBack()
                true
            }
        }
        // Key-up of Back and every other key return false, so they pass on to other handlers.
        return false
    }
}
