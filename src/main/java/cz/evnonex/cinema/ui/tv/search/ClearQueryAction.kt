/*
 * Callback that empties the shared query text and runs an empty search. Every classId branch sets
 * the text to the empty string and then calls search with the empty string.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.MutableState

class ClearQueryAction(
    private val model: TvSearchViewModel,
    private val state: MutableState<String>,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = ""
                model.search("")
            }

            1 -> {
                state.value = ""
                model.search("")
            }

            else -> {
                state.value = ""
                model.search("")
            }
        }
    }
}
