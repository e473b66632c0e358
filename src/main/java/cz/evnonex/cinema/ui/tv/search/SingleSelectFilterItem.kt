/*
 * Renders one chip of a single-select filter row, choosing by the runtime type of the item at
 * index between a search-type filter and a sort order. The chip is marked selected when
 * selectedType holds an equal value, and clicking it passes that value to the matching view-model
 * update. Focus properties send the type row up to the back requester and down to genres, and the
 * sort row the opposite way.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

@Composable
fun LazyItemScope.SingleSelectFilterItem(
    items: Array<Any?>,
    index: Int,
    backFocusRequester: FocusRequester,
    genreFilterRequester: FocusRequester,
    typeFilterRequester: FocusRequester,
    viewModel: TvSearchViewModel,
    selectedType: State<Any?>
) {
        // Items of any other type, including null, render nothing.
        when (items[index]) {
            is SearchTypeFilter -> {
                // The cast repeats the check because reading an array element does not smart-cast.
                val filter = items[index] as SearchTypeFilter
                SearchFilterChip(
                    filter.title,
                    selectedType.value == filter, modifier = Modifier.then(if (filter == SearchTypeFilter.ALL) Modifier.focusRequester(
                        typeFilterRequester
                    ) else Modifier).focusProperties(remember<FocusProperties.() -> Unit> {
                        {
                            up = backFocusRequester
                            down = genreFilterRequester
                        }
                    }),
                    onClick = remember(viewModel, filter) { { viewModel.updateTypeFilter(filter) } }
                )
            }
            is SearchSortOrder -> {
                val order = items[index] as SearchSortOrder
                // Only the RATING order attaches typeFilterRequester, so focus requested through
                // it lands on that chip; other orders get a plain modifier.
                SearchFilterChip(
                    order.title,
                    selectedType.value == order, modifier = Modifier.then(if (order == SearchSortOrder.RATING) Modifier.focusRequester(
                        typeFilterRequester
                    ) else Modifier).focusProperties(remember<FocusProperties.() -> Unit> {
                        {
                            up = genreFilterRequester
                            down = backFocusRequester
                        }
                    }),
                    onClick = remember(viewModel, order) { { viewModel.updateSortOrder(order) } }
                )
            }
        }
    
}
