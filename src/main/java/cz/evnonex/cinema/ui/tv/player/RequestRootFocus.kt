/*
 * Moves focus to the player's root target through its focus requester.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.ui.focus.FocusRequester

fun requestRootFocus(
    rootFocusRequester: FocusRequester,
) {
    rootFocusRequester.requestFocus()
}
