package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Clears the query, resets the search and moves focus to the type filter row.
 */
internal suspend fun tvSearchResetEffect(
    viewModel: TvSearchViewModel,
    typeFilterRequester: FocusRequester,
    query: MutableState<String>,
) {
    query.value = ""
    viewModel.resetSearch()
    // A focus failure is ignored, because the query and the search are already reset by then.
    try {
        typeFilterRequester.requestFocus()
    } catch (_: Exception) {
    }
}
