/*
 * Whenever the editing flag becomes true, moves focus to the text input and shows the software
 * keyboard; a change to false does nothing.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

@Composable
fun TvSearchScreenFocusEffect(
    textInputFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    isEditingText: State<Boolean>
) {
    LaunchedEffect(isEditingText.value) {
        if (isEditingText.value) {
            // Any exception from requesting focus is swallowed, and the keyboard is then not
            // shown.
            try {
                textInputFocusRequester.requestFocus()
                keyboardController?.show()
            } catch (_: Exception) {
            }
        }
    }
}
