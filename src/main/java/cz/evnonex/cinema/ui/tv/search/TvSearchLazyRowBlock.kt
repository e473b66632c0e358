package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

/**
 * Builds one filter row: a header item followed by one item per option.
 * The row is chosen by [classId].
 */
class TvSearchLazyRowBlock(
    private val rowFocusRequester: FocusRequester,
    private val model: TvSearchViewModel,
    private val state: State<*>,
    private val upFocusRequester: FocusRequester,
    private val downFocusRequester: FocusRequester,
    private val classId: Int,
) : Function1<LazyListScope, Unit> {

    /**
     * Each row emits its header as the first item, so option items start at index 1 of this row's
     * list.
     */
    override fun invoke(scope: LazyListScope) {
        when (classId) {
            0 -> {
                scope.item { CountryFilterHeader() }
                // All option items share the same state and the same row, up and down focus
                // requesters.
                scope.items(AVAILABLE_COUNTRIES) { country ->
                    CountryFilterItem(country, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            1 -> {
                scope.item { TypeFilterHeader() }
                scope.items(SearchTypeFilter.values()) { filter ->
                    TypeFilterItem(filter, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            2 -> {
                scope.item { GenreFilterHeader() }
                scope.items(AVAILABLE_GENRES) { genre ->
                    GenreFilterItem(genre, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            3 -> {
                scope.item { YearFilterHeader() }
                scope.items(AVAILABLE_YEARS) { year ->
                    YearFilterItem(year, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            else -> {
                // Any classId other than 0 to 3 builds the sort-order row.
                scope.item { SortOrderHeader() }
                scope.items(SearchSortOrder.values()) { order ->
                    SortOrderItem(order, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }
        }
    }
}
