/*
 * Query-change callback for the search field. For every classId, each new text is stored in the
 * shared state first and then passed to the view model's search.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.MutableState

class SearchQueryChangeBlock(
    private val model: TvSearchViewModel,
    private val state: MutableState<String>,
    private val classId: Int,
) : Function1<String, Unit> {

    override fun invoke(query: String) {
        when (classId) {
            0 -> {
                state.value = query
                model.search(query)
            }

            else -> {
                state.value = query
                model.search(query)
            }
        }
    }
}
