/*
 * Builds the action row beside the TV search field: a clear button shown only while there is query
 * text, and a done button that is always present. Both act on state owned by the caller.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.SoftwareKeyboardController

@Composable
fun TvSearchScreenActions(
    viewModel: TvSearchViewModel,
    keyboardController: SoftwareKeyboardController?,
    query: MutableState<String>,
    isEditingText: MutableState<Boolean>
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Whitespace-only queries count as blank, so the clear button stays hidden for them.
        if (query.value.isNotBlank()) {
            // Clearing empties the local query and also reruns the search with an empty string.
            val onClear = remember(viewModel) {
                {
                    query.value = ""
                    viewModel.search("")
                }
            }
            IconButton(onClick = onClear) {
                Icon(Icons.Default.Clear, contentDescription = null)
            }
        }
        // With no keyboard controller the hide call is skipped, but the editing flag is still set
        // to false.
        val onHideKeyboard = remember(keyboardController) {
            {
                keyboardController?.hide()
                isEditingText.value = false
            }
        }
        IconButton(onClick = onHideKeyboard) {
            Icon(Icons.Default.Done, contentDescription = null)
        }
    }
}
