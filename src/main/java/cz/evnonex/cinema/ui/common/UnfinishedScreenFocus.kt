package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Retries focusing the first card with a growing delay until it succeeds or attempts run out.
suspend fun focusFirstUnfinishedItem(
    uiState: State<LibraryViewModel.UiState>,
    firstItemRequester: FocusRequester
) {
    if (uiState.value.isLoading || uiState.value.unfinished.isEmpty()) return
    repeat(10) { attempt ->
        delay((attempt + 1) * 40L)
        // A card that is not attached yet makes requestFocus throw, which counts as a failed try.
        if (runCatching { firstItemRequester.requestFocus() }.isSuccess) {
            return
        }
    }
}
