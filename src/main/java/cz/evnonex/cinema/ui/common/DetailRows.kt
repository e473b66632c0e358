/*
 * Builds the shared pieces of a detail screen: titled horizontal rows of poster cards and cast
 * cards, a single poster card with a rating badge, and a dialog for choosing a playback source.
 * Each row returns early on an empty list. Otherwise it remembers a FocusRequester that its
 * LazyRow's enter rule points at, so directional focus coming from outside lands on the card
 * holding it. The dialog works the same way: sourceListContent puts one requester on the first
 * source row, and an effect keyed on count and loading state asks it for focus.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.CastMember
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.TvCardFocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderBrush
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.subtlePosterPlaceholder
import cz.evnonex.cinema.ui.tv.theme.tvClickable

@Composable
internal fun RowSectionTitle(title: String) {
    Text(
        title,
        color = GinGoldLight,
        fontWeight = FontWeight.Bold,
        fontSize = 17.sp,
        modifier = Modifier.padding(bottom = 8.dp),
    )
}

@Composable
internal fun MediaPosterRow(
    title: String,
    items: List<Movie>,
    cardWidth: Dp,
    highlightedId: Int? = null,
    onClick: (Int, String) -> Unit,
) {
    // An empty list draws nothing, not even the title, so callers can pass lists that may be empty
    // without leaving a bare heading.
    if (items.isEmpty()) return

    // The requester is remembered so the enter lambda and the first card keep pointing at the same
    // instance across recompositions.
    val entryFocusRequester = remember { FocusRequester() }
    Column(
        Modifier.padding(top = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RowSectionTitle(title)
        // cardWidth is passed on to the content builder as its raw Float, so 120.dp arrives as
        // 120f.
        LazyRow(
            modifier = Modifier.focusProperties {
                // The enter rule runs when focus moves into the row from outside, and it redirects
                // focus to whatever holds the requester instead of the LazyRow's default choice.
                enter = { entryFocusRequester }
            },
            contentPadding = PaddingValues(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            // The first card carries entryFocusRequester, so the row's enter rule has a card to
            // send focus to when it arrives from outside the row.
            content = MediaPosterRowContent(items, highlightedId, entryFocusRequester, cardWidth.value, onClick),
        )
    }
}

/**
 * This lays out the same as MediaPosterRow, with 14.dp spacing. The actor callback is nullable and
 * goes unchanged to the content builder.
 */
@Composable
internal fun CastRow(title: String, cast: List<CastMember>, cardWidth: Dp, onActorClick: ((Int, String) -> Unit)?) {
    // An empty cast hides the whole section, title included.
    if (cast.isEmpty()) return

    val entryFocusRequester = remember { FocusRequester() }
    Column(
        Modifier.padding(top = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RowSectionTitle(title)
        LazyRow(
            modifier = Modifier.focusProperties {
                // This works the same way as in MediaPosterRow: the requester on the first card
                // gives focus entering the row a place to land.
                enter = { entryFocusRequester }
            },
            contentPadding = PaddingValues(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            content = DetailRowsLazyContent(cast, cardWidth, entryFocusRequester, onActorClick),
        )
    }
}


@Composable
internal fun MediaPosterCard(
    movie: Movie,
    cardWidth: Dp,
    modifier: Modifier,
    displayShadow: Boolean,
    onClick: () -> Unit,
) {
    // This is per-card state. The focus callback of tvClickable is its only writer, and it drives
    // the border and the title color.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)

    Column(
        modifier = modifier
            .width(cardWidth)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The box is one and a half times as tall as it is wide, so a 120.dp card is 180.dp tall.
        // clip comes before background so the fill follows the rounded corners.
        Box(
            modifier = Modifier
                .width(cardWidth)
                .height(cardWidth * 1.5f)
                .clip(shape)
                .background(GinSurface)
                .subtlePosterPlaceholder()
                .border(
                    width = if (isFocused || displayShadow) TvCardFocusedBorderWidth else TvCardUnfocusedBorderWidth,
                    brush = if (isFocused || displayShadow) GinGoldBrush else TvCardUnfocusedBorderBrush,
                    shape = shape,
                )
                .tvClickable(onClick = onClick, onFocusChanged = { isFocused = it }),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image fills the clipped box and is cropped to it. The GinSurface background
            // stays visible wherever the image draws nothing.
            AsyncImage(
                model = movie.posterUrlSmall,
                contentDescription = movie.displayTitle,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // A blank rating string means no badge is drawn at all.
            if (movie.ratingFormatted.isNotBlank()) {
                // Modifier order matters here. The first padding offsets the badge from the
                // corner, the background draws the dark rounded pill, and the second padding
                // spaces the text inside that pill.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(5.dp)
                        .background(Color.Black.copy(alpha = 0.70f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = movie.ratingFormatted,
                        color = GinGold,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // The title turns gold only on real focus, not when displayShadow is set. Long titles stop
        // at two lines with an ellipsis.
        Text(
            text = movie.displayTitle,
            color = if (isFocused) GinGoldLight else Color.White,
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.padding(top = 6.dp),
        )
        // A blank year drops the line entirely, so the card gets shorter instead of showing an
        // empty row.
        if (movie.year.isNotBlank()) {
            Text(movie.year, color = Color.Gray, fontSize = 10.sp)
        }
    }
}

@Composable
internal fun SourcePickerDialog(
    sources: List<PlayerSource>,
    loading: Boolean,
    onSelect: (PlayerSource) -> Unit,
    onDismiss: () -> Unit,
) {
    // The requester is remembered outside the Dialog so the content and the LaunchedEffect inside
    // share one instance.
    val firstItemRequester = remember { FocusRequester() }
    // Any dismiss request from the Dialog is forwarded to onDismiss. Selection goes only through
    // onSelect.
    Dialog(onDismissRequest = onDismiss) {
        // Spinner while loading, a message when nothing was found, else the list of sources
        // (only the first row gets the requester, so the initial focus starts at the top entry).
        SourcePickerContent(loading, sources, onSelect, firstItemRequester)
        // The effect is keyed on the count, not the list. Replacing the list with another of the same
        // size does not move focus again.
        // It runs in the dialog's own composition, which holds the rows it focuses.
        LaunchedEffect(sources.size, loading) {
            // The requester is only attached when there is at least one row
            focusFirstSourceIfReady(loading, sources, firstItemRequester)
        }
    }
}

/** The source rows of the picker; the first row carries [firstItem]. */
internal fun sourceListContent(
    sources: List<PlayerSource>,
    onPick: (PlayerSource) -> Unit,
    firstItem: FocusRequester,
): LazyListScope.() -> Unit = {
    itemsIndexed(sources) { index, source ->
        SourceRow(
            source = source,
            onClick = SourcePickAction(onPick, source),
            modifier = if (index == 0) Modifier.focusRequester(firstItem) else Modifier,
        )
    }
}

/**
 * The caller's modifier comes first in the chain, so the focusRequester from sourceListContent and
 * this row's focus observer both attach to the same Button.
 */
@Composable
internal fun SourceRow(source: PlayerSource, onClick: () -> Unit, modifier: Modifier) {
    val shape = RoundedCornerShape(10.dp)
    // Local focus state is set by onFocusChanged below and drives both the border and the
    // container color.
    var isFocused by remember { mutableStateOf(false) }

    // When unfocused, the border stays 1.dp wide but is transparent, so the row keeps the same
    // size as focus moves and the list does not shift.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .onFocusChanged { isFocused = it.isFocused }
            .border(1.dp, if (isFocused) GinGoldLight else Color.Transparent, shape),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isFocused) GinBronze else GinSurfaceAlt,
            contentColor = Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // Flag, label and the quality / direct-stream badge.
        SourceRowContent(source)
    }
}
