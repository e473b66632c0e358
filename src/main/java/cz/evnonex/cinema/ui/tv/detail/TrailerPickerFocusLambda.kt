package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.ui.focus.FocusRequester

// Moves focus to the first trailer option when the picker opens; a failed
// focus request is ignored.
internal class TrailerPickerFocusLambda(
    private val firstItem: FocusRequester
) {
    operator fun invoke() {
        // requestFocus throws when the requester is not attached, for example with no options.
        // runCatching swallows that.
        runCatching { firstItem.requestFocus() }
    }
}
