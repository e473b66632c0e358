package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Společný obsah pro Unfinished screens (Mobile + TV).
 *
 * @param columnsCount počet sloupců gridu
 * @param padding padding gridu
 * @param spacing mezera mezi kartami
 * @param uiStateDelegate delegát pro přístup k UiState
 * @param cardHeight výška karty
 * @param isTv zda jsme na TV
 * @param firstItemRequester FocusRequester pro první položku
 */
@Composable
fun UnfinishedScreenContent(
    columnsCount: Int,
    padding: Dp,
    spacing: Dp,
    uiStateDelegate: State<LibraryViewModel.UiState>,
    cardHeight: Dp,
    isTv: Boolean,
    onMovieClick: (Int, String) -> Unit,
    firstItemRequester: FocusRequester
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCount),
        contentPadding = PaddingValues(padding),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // Grid keys must be unique, so this relies on loadUnfinished having already deduplicated
        // the list by tmdbId. A repeated tmdbId would make the grid fail.
        items(uiStateDelegate.value.unfinished, key = { "unfinished_${it.tmdbId}" }) { item ->
            val correctType = if (item.episode != null && item.episode > 0) "tv" else item.type
            // Only an item equal to the list's first element gets firstItemRequester. On an
            // empty list firstOrNull() is null, so no card gets it.
            UnfinishedCard(
                item = item,
                height = cardHeight,
                isTv = isTv,
                modifier = if (item == uiStateDelegate.value.unfinished.firstOrNull()) Modifier.focusRequester(firstItemRequester) else Modifier,
                onClick = { onMovieClick(item.tmdbId, correctType) },
            )
        }
        // This spans every column, so the 100 dp spacer sits on its own row after the last cards
        // and adds scrollable space at the end.
        item(span = { GridItemSpan(maxLineSpan) }) { Spacer(Modifier.height(100.dp)) }
    }
}
