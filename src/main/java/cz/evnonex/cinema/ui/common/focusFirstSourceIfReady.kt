/*
 * Requests focus on the first source entry once loading is done and sources exist, ignoring any
 * exception the request throws.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.focus.FocusRequester

import cz.evnonex.cinema.data.model.PlayerSource

internal fun focusFirstSourceIfReady(
    isLoading: Boolean,
    sources: List<PlayerSource>,
    firstItem: FocusRequester,
) {
    if (!isLoading && sources.isNotEmpty()) {
        try {
            firstItem.requestFocus()
        } catch (_: Throwable) {
        }
    }
}
