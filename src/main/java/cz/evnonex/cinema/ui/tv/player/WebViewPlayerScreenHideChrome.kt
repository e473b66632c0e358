/*
 * Takes focus, then hides the player chrome after five seconds unless the coroutine is cancelled
 * first.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun webViewPlayerScreenHideChrome(
    focusRequester: FocusRequester,
    chromeVisible: MutableState<Boolean>
) {
    focusRequester.requestFocus()
    delay(5000)
    chromeVisible.value = false
}
