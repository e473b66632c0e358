/*
 * Draws the dismiss TextButton for one of six dialogs picked by classId, pairing a remembered
 * click handler with a prebuilt label. Every handler only clears the shared Boolean state, which
 * closes the dialog. Only that state is passed in, never a view model.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Text

// Dismiss button of a dialog; classId picks the dialog it belongs to.
class ProfileDismissButton(val dialogVisible: MutableState<Boolean>, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // The branch depends only on classId, which cannot change after construction, so each
        // instance keeps one handler and one label for as long as it lives.
        when (classId) {
            0 -> {
                // With no keys, the handler is created once for this position in the composition
                // and keeps the state object it captured then.
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
            1 -> {
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
            2 -> {
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
            3 -> {
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
            4 -> {
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
            else -> {
                // Every classId outside 0 to 4 falls through here and uses tag 7.
                val lambda = remember { { dialogVisible.value = false } }
                TextButton(
                    onClick = lambda, 
                    content = { Text("Отмена") }
                )
            }
        }
    } 
}
