/*
 * Renders one chip of a TV search filter list, with classId choosing whether items are genres (0),
 * years (1) or countries (any other value). The caller invokes it per row with an index. Selection
 * is read from selectedGenres, clicks go to the matching toggle on viewModel, and the three focus
 * requesters link left and right navigation between filter lists.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

class MultiSelectFilterItem(
    private val items: List<*>,
    private val genreFilterRequester: FocusRequester,
    private val viewModel: TvSearchViewModel,
    private val selectedGenres: State<Set<*>>,
    private val typeFilterRequester: FocusRequester,
    private val yearFilterRequester: FocusRequester,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] must hold the type matching classId, or the cast throws ClassCastException;
        // an index outside items throws IndexOutOfBoundsException.
        when (classId) {
            0 -> {
                val item = items[index] as GenreFilter
                // Only the chip equal to the first entry of AVAILABLE_GENRES gets
                // genreFilterRequester, so requesting that focus lands on it.
                SearchFilterChip(
                    text = item.name,
                    selected = item.id in selectedGenres.value,
                    modifier = Modifier
                        .then(if (item == AVAILABLE_GENRES.first()) Modifier.focusRequester(genreFilterRequester) else Modifier)
                        .focusProperties({
                            // From a genre chip, right moves to typeFilterRequester and left to
                            // yearFilterRequester.
                            right = typeFilterRequester
                            left = yearFilterRequester
                        }),
                    onClick = {
                        viewModel.toggleGenre(item.id)
                    }
                )
            }
            1 -> {
                // A year is a plain string, so the same value labels the chip, is looked up in
                // selectedGenres and is toggled.
                val item = items[index] as String
                SearchFilterChip(
                    text = item,
                    selected = item in selectedGenres.value,
                    modifier = Modifier
                        .then(if (item == AVAILABLE_YEARS.first()) Modifier.focusRequester(genreFilterRequester) else Modifier)
                        .focusProperties({
                            // Year chips swap that pairing, with right to yearFilterRequester and
                            // left to typeFilterRequester.
                            right = yearFilterRequester
                            left = typeFilterRequester
                        }),
                    onClick = {
                        viewModel.toggleYear(item)
                    }
                )
            }
            else -> {
                // Countries show their name but are matched and toggled by code.
                val item = items[index] as CountryFilter
                SearchFilterChip(
                    text = item.name,
                    selected = item.code in selectedGenres.value,
                    modifier = Modifier
                        .then(if (item == AVAILABLE_COUNTRIES.first()) Modifier.focusRequester(genreFilterRequester) else Modifier)
                        .focusProperties({
                            right = yearFilterRequester
                            left = typeFilterRequester
                        }),
                    onClick = {
                        viewModel.toggleCountry(item.code)
                    }
                )
            }
        }
    }
}
