/*
 * Fills the TV search screen's filter rows in a lazy list. TvSearchLazyRowBlock picks one of five
 * rows by classId, emits a label item, then one chip item per option through the matching item
 * composable. Each chip reads the row's current selection from the shared State, draws
 * SearchFilterChip, and on click reports to the TvSearchViewModel through that row's update or
 * toggle method. Vertical focus goes through fixed requesters: one chip per row is bound to the
 * row's requester, and every chip's up and down targets name the neighbouring rows' requesters.
 */
@file:Suppress("UNCHECKED_CAST")

package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import cz.evnonex.cinema.ui.phone.search.CountryLabel
import cz.evnonex.cinema.ui.phone.search.GenreLabel
import cz.evnonex.cinema.ui.phone.search.SortLabel
import cz.evnonex.cinema.ui.phone.search.TypeLabel
import cz.evnonex.cinema.ui.phone.search.YearLabel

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

    override fun invoke(scope: LazyListScope) {
        // classId picks the row: 0 country, 1 type, 2 genre, 3 year, and any other value sort
        // order. state must hold the kind of value that row's item reads.
        when (classId) {
            0 -> {
                // The label takes lazy index 0, so option chips start at index 1. The items pick
                // their requester from the option's position in its own list, not from this lazy
                // index.
                scope.item { CountryLabel() }
                scope.items(AVAILABLE_COUNTRIES) { country ->
                    CountryFilterItem(country, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            1 -> {
                scope.item { TypeLabel() }
                // Options come straight from the enum, in declaration order.
                scope.items(SearchTypeFilter.values()) { filter ->
                    TypeFilterItem(filter, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            2 -> {
                scope.item { GenreLabel() }
                scope.items(AVAILABLE_GENRES) { genre ->
                    GenreFilterItem(genre, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            3 -> {
                scope.item { YearLabel() }
                scope.items(AVAILABLE_YEARS) { year ->
                    YearFilterItem(year, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }

            else -> {
                scope.item { SortLabel() }
                scope.items(SearchSortOrder.values()) { order ->
                    SortOrderItem(order, rowFocusRequester, model, state, upFocusRequester, downFocusRequester)
                }
            }
        }
    }
}

// ── Filter row items (one chip per option; the row's first chip carries the row's requester) ──

@Composable
internal fun LazyItemScope.TypeFilterItem(
    type: SearchTypeFilter,
    typeCard: FocusRequester,
    viewModel: TvSearchViewModel,
    state: State<*>,
    backFocus: FocusRequester,
    genreCard: FocusRequester,
) {
    // The selection is only compared by equality, so a state value that is not a SearchTypeFilter
    // leaves every chip unselected. On click, the selected type switches back to ALL: with type X
    // selected, clicking X sends ALL and clicking Y sends Y, while clicking ALL when ALL is
    // selected sends ALL again.
    val selectedType = state.value
    // The ALL chip carries the row requester wherever it sits in the enum. The other chips get
    // FocusRequester.Default, so jumps into this row from other rows land on ALL.
    SearchFilterChip(
        type.title,
        selected = selectedType == type,
        modifier = Modifier
            .focusRequester(
                if (type == SearchTypeFilter.ALL) typeCard else FocusRequester.Default
            )
            .focusProperties {
                // Up and down ignore the chip's horizontal position, so a vertical move from any
                // chip lands on the chip bound to that requester.
                up = backFocus
                down = genreCard
            }
    ) { viewModel.updateTypeFilter(if (selectedType == type) SearchTypeFilter.ALL else type) }
}

@Composable
internal fun LazyItemScope.GenreFilterItem(
    genre: GenreFilter,
    genreCard: FocusRequester,
    viewModel: TvSearchViewModel,
    state: State<*>,
    typeCard: FocusRequester,
    yearCard: FocusRequester,
) {
    // The cast checks only that the value is a Set, because element types are erased. A non-Set
    // state throws ClassCastException here, while a Set of other elements just marks nothing
    // selected.
    val selectedGenres = state.value as Set<Int>
    // A linear scan for each chip. A genre missing from AVAILABLE_GENRES gets -1 and no row
    // requester.
    val index = AVAILABLE_GENRES.indexOf(genre)
    val isSelected = genre.id in selectedGenres
    SearchFilterChip(
        genre.name,
        selected = isSelected,
        modifier = Modifier
            .focusRequester(
                if (index == 0) genreCard else FocusRequester.Default
            )
            .focusProperties {
                up = typeCard
                down = yearCard
            }
    ) {
        // The chip never changes its own selection; it shows whatever the state holds after
        // toggleGenre runs.
        viewModel.toggleGenre(genre.id)
    }
}

@Composable
internal fun LazyItemScope.YearFilterItem(
    year: String,
    yearCard: FocusRequester,
    viewModel: TvSearchViewModel,
    state: State<*>,
    genreCard: FocusRequester,
    countryCard: FocusRequester,
) {
    // Years are matched as text, so the set must hold the same strings as the AVAILABLE_YEARS
    // entries.
    val selectedYears = state.value as Set<String>
    val index = AVAILABLE_YEARS.indexOf(year)
    val isSelected = year in selectedYears
    SearchFilterChip(
        year,
        selected = isSelected,
        modifier = Modifier
            .focusRequester(
                if (index == 0) yearCard else FocusRequester.Default
            )
            .focusProperties {
                // The genre row is above and the country row below.
                up = genreCard
                down = countryCard
            }
    ) {
        viewModel.toggleYear(year)
    }
}

@Composable
internal fun LazyItemScope.CountryFilterItem(
    country: CountryFilter,
    countryCard: FocusRequester,
    viewModel: TvSearchViewModel,
    state: State<*>,
    yearCard: FocusRequester,
    sortCard: FocusRequester,
) {
    val selectedCountries = state.value as Set<String>
    val index = AVAILABLE_COUNTRIES.indexOf(country)
    // Matching and toggling go by country.code, while the chip shows country.name.
    val isSelected = country.code in selectedCountries
    SearchFilterChip(
        country.name,
        selected = isSelected,
        modifier = Modifier
            .focusRequester(
                if (index == 0) countryCard else FocusRequester.Default
            )
            .focusProperties {
                // The year row is above and the sort row below.
                up = yearCard
                down = sortCard
            }
    ) {
        viewModel.toggleCountry(country.code)
    }
}

@Composable
internal fun LazyItemScope.SortOrderItem(
    sort: SearchSortOrder,
    sortCard: FocusRequester,
    viewModel: TvSearchViewModel,
    state: State<*>,
    countryCard: FocusRequester,
    searchBar: FocusRequester,
) {
    // Unlike the other rows, clicking never deselects: the clicked order is sent even when it is
    // already selected.
    val selectedSort = state.value
    // The label gets an arrow prefix. The RATING chip carries the row requester, not necessarily
    // the first one.
    SearchFilterChip(
        "↕ ${sort.title}",
        selected = selectedSort == sort,
        modifier = Modifier
            .focusRequester(
                if (sort == SearchSortOrder.RATING) sortCard else FocusRequester.Default
            )
            .focusProperties {
                up = countryCard
                // Down leaves the filter rows for the search bar requester.
                down = searchBar
            }
    ) { viewModel.updateSortOrder(sort) }
}
