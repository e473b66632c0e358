/*
 * Asks the primary button for focus and ignores any thrown exception.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.ui.focus.FocusRequester

internal suspend fun focusPrimaryButton(primaryButton: FocusRequester) {
    try { primaryButton.requestFocus() } catch (_: Throwable) {}
}
