package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class HistoryScreenFocus(
    private val uiState: State<LibraryViewModel.UiState>,
    private val firstItemRequester: FocusRequester,
) {
    suspend operator fun invoke() {
        // There is nothing to focus while loading or when the history is empty.
        if (uiState.value.isLoading || uiState.value.history.isEmpty()) return
        // Retry focusing the first item with growing delays until it no longer throws.
        repeat(10) { i ->
            delay((i + 1) * 40L)
            // The ten tries wait at most 2200 ms in total (40 + 80 + … + 400).
            val ok = runCatching { firstItemRequester.requestFocus() }.isSuccess
            if (ok) return
        }
    }
}
