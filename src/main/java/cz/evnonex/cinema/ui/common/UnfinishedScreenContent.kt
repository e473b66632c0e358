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
import androidx.compose.ui.focus.focusProperties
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
            // On TV the card modifier cannot take focus. On mobile the chain only sets the height.
            val cardModifier = Modifier
                .height(cardHeight)
                .then(if (isTv) Modifier.focusProperties { canFocus = false } else Modifier)
            SwipeableCard(
                item = item,
                isTvMode = isTv,
                onRemove = { },
                releaseDate = item.releaseDate,
                genres = item.genres,
            ) {
                // Only an item equal to the list's first element gets firstItemRequester. On an
                // empty list firstOrNull() is null, so no card gets it.
                UnfinishedMovieCard(
                    posterPath = item.posterPath,
                    title = item.title,
                    currentTime = item.currentTime,
                    duration = item.duration,
                    percent = item.progressPercent,
                    season = item.season,
                    episode = item.episode,
                    episodeName = item.episodeName,
                    modifier = cardModifier,
                    onClick = { actionType -> onMovieClick(item.tmdbId, actionType) },
                    firstItemFocusRequester = if (item == uiStateDelegate.value.unfinished.firstOrNull()) firstItemRequester else null
                )
            }
        }
        // This spans every column, so the 100 dp spacer sits on its own row after the last cards
        // and adds scrollable space at the end.
        item(span = { GridItemSpan(maxLineSpan) }) { Spacer(Modifier.height(100.dp)) }
    }
}
