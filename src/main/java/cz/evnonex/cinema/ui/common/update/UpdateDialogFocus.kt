/*
 * On TV only, asks the requester to focus the update button and ignores any exception the request
 * throws. On phones it does nothing.
 */
package cz.evnonex.cinema.ui.common.update

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestUpdateButtonFocus(isTv: Boolean, updateButtonRequester: FocusRequester) {
    if (isTv) {
        try {
            updateButtonRequester.requestFocus()
        } catch (e: Exception) {
        }
    }
}
