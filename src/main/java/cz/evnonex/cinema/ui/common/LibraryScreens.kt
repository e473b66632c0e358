/*
 * Shows three library screens (favorites, watch history and unfinished titles) in TV and
 * phone/tablet variants, all fed by one LibraryViewModel. Each screen collects the view model's
 * uiState, starts its own load once on entry, and hands a fixed-column grid of cards to
 * LibraryScaffold. LibraryScaffold shows a spinner, an error, an empty message or that grid. Cards
 * keep their own focus flag, which switches the border brush; on TV the first card also takes
 * initial focus once loading ends. Taps pass a Movie and the list position to onMovieClick, with
 * history entries converted through toMovie; formatClock turns playback seconds into clock text.
 */
package cz.evnonex.cinema.ui.common

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.HistoryItem
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.EmptyBrush
import cz.evnonex.cinema.ui.tv.theme.TvCardFocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderBrush
import cz.evnonex.cinema.ui.tv.theme.tvClickable

// ══════════════════════════════════════════════════════════════════
// Избранное
// ══════════════════════════════════════════════════════════════════

@Composable
fun FavoritesScreen(
    onMovieClick: (Movie, Int) -> Unit,
    onBack: () -> Unit,
    cardHeight: Dp = 140.dp,
    columns: Int,
    isTv: Boolean,
    vm: LibraryViewModel? = null,
) {
    // The callers pass null: the screen then takes the activity's view model.
    val vm = vm ?: hiltViewModel()
    // All three screens read this same uiState, so the isLoading and error fields shown here are
    // the single pair in that state; collectAsState recomposes the screen on every emission.
    val state by vm.uiState.collectAsState()
    // Keyed on Unit, so loadFavorites runs once when the screen enters composition, not on
    // recomposition; leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) { vm.loadFavorites() }

    // Card height, grid gap and outer padding depend only on isTv; the cardHeight parameter does
    // not enter these values.
    val h = if (isTv) 210.dp else 165.dp
    val spacing = if (isTv) 14.dp else 8.dp
    val padding = if (isTv) 16.dp else 8.dp
    // The count is shown only for a non-empty list, e.g. three favorites give "Избранное (3)"; an
    // empty list keeps the bare title above the empty message.
    val topTitle = if (state.favorites.isNotEmpty()) "Избранное (${state.favorites.size})" else "Избранное"
    
    // FocusRequester первого элемента сетки
    val firstItemFocus = remember { FocusRequester() }

    // Ставим фокус на первый элемент после загрузки
    LaunchedEffect(state.isLoading, state.favorites.size) {
        // The effect restarts whenever isLoading or the list size changes, so focus is requested
        // again after each finished load or change in count, but never while loading or with
        // nothing to focus.
        if (!state.isLoading && state.favorites.isNotEmpty()) {
            try {
                // requestFocus throws when the requester is not attached to a composed node; off
                // TV no card gets firstItemFocus, and the lazy grid may not have composed its
                // first item yet, so the catch turns such cases into a debug log.
                firstItemFocus.requestFocus()
            } catch (e: Exception) {
                Log.d("FavoritesScreen", "Не удалось установить фокус: ${e.message}")
            }
        }
    }

    // The grid lambda is composed only when the scaffold is not loading, has no error and is told
    // the list is non-empty.
    LibraryScaffold(
        title = topTitle,
        isLoading = state.isLoading,
        error = state.error,
        isEmpty = state.favorites.isEmpty(),
        emptyMessage = "Пока пусто. Добавьте фильм кнопкой «В избранное» в его карточке.",
        titleColor = Color(0xFFFF3B30),
        onBack = onBack,
    ) {
        // GridCells.Fixed divides the width into exactly `columns` equal cells; the same spacing
        // is used between columns and between rows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            contentPadding = PaddingValues(padding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // Each favorite becomes its own grid item; index is its position in state.favorites
            // and is passed to onMovieClick together with the Movie.
            state.favorites.forEachIndexed { index, movie ->
                item {
                    // Only the first card, and only on TV, carries the focus requester, so initial
                    // focus lands on the top-left tile.
                    FavoriteCard(
                        height = h,
                        movie = movie,
                        isTv = isTv,
                        modifier = if (isTv && index == 0) Modifier.focusRequester(firstItemFocus) else Modifier,
                        onClick = {
                            onMovieClick(movie, index)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one favorite as a fixed-height poster tile and reports clicks through onClick; its focus
 * flag lives only in this card and drives the border.
 */
@Composable
fun FavoriteCard(
    movie: Movie,
    height: Dp,
    isTv: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Written by the focus callbacks in the modifier chain and read by the border, so gaining or
    // losing focus recomposes the card with the other brush and width.
    var isFocused by remember { mutableStateOf(false) }
    // TV: компактный, плоский стиль
    // Планшет/телефон: градиенты
    val cardShape = RoundedCornerShape(8.dp)
    
    // Either field equal to "tv" marks a series; any other value, null included, falls back to the
    // film badge.
    val isSeries = movie.displayType == "tv" || movie.mediaType == "tv"
    
    // clip comes before background and before the poster child, so both are cut to the rounded
    // shape; the border is drawn after, on the same shape. The TV path leaves click and focus
    // handling to tvClickable, which reports focus as a Boolean.
    val cardModifier = if (isTv) {
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(GinSurfaceAlt)
            .border(
                width = if (isFocused) TvCardFocusedBorderWidth else TvCardUnfocusedBorderWidth,
                brush = if (isFocused) GinGoldBrush else TvCardUnfocusedBorderBrush,
                shape = cardShape,
            )
            .tvClickable(onFocusChanged = { isFocused = it }, onClick = onClick)
    } else {
        // onFocusChanged sits before clickable because it reports the focus of the focus targets
        // after it in the chain; unfocused, the border is 0.dp with EmptyBrush, so nothing shows
        // until focus arrives.
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(Color(0xFF1A1A1A))
            .border(
                width = if (isFocused) 3.dp else 0.dp,
                brush = if (isFocused) GinGoldBrush else EmptyBrush,
                shape = cardShape,
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick)
    }

        // Children are drawn in declaration order, so the badge, rating pill and bottom overlay
        // all paint on top of the poster.
        Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
            // Предпочитаем уменьшенный постер, если он задан
            val posterUrl = movie.posterUrlSmall?.takeIf { it.isNotBlank() } ?: movie.posterUrl
            
            // posterUrl falls back to the full poster when posterUrlSmall is null, empty or
            // whitespace; Crop fills the whole tile and trims whatever overflows the card's aspect
            // ratio.
            AsyncImage(
                model = posterUrl,
                contentDescription = movie.displayTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            
            // TV: бейдж "Фильм"/"Сериал"
            if (isTv) {
                // The type badge sits at top-left only on TV; series get a translucent blue fill,
                // films a translucent black one.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(6.dp)
                        .background(
                            color = if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                            shape = RoundedCornerShape(4.dp),
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Text(
                        text = if (isSeries) "Сериал" else "Фильм",
                        color = if (isSeries) Color(0xFF93C5FD) else GinSand,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            
            // Рейтинг (если доступен)
            if (movie.ratingFormatted.isNotBlank()) {
                // The rating pill goes to the top-right corner opposite the TV badge, so the two
                // never overlap; every size steps down by one notch off TV.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(if (isTv) 6.dp else 4.dp)
                        .background(
                            Color.Black.copy(alpha = 0.7f),
                            RoundedCornerShape(if (isTv) 4.dp else 3.dp)
                        )
                        .padding(horizontal = if (isTv) 4.dp else 3.dp, vertical = if (isTv) 2.dp else 1.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The star is decorative, hence the null contentDescription: accessibility
                    // reads only the rating text beside it.
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(if (isTv) 10.dp else 9.dp),
                        tint = if (isTv) GinGold else Color(0xFFFFD700),
                    )
                    Spacer(Modifier.width(2.dp))
                        Text(
                            text = movie.ratingFormatted,
                            color = if (isTv) GinGold else Color.White,
                            fontSize = if (isTv) 10.sp else 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                }
            }
            
            // The overlay spans the card width at the bottom; TV uses flat 78 % black, other
            // devices a gradient from transparent to 85 % black, so the title stays readable
            // without hiding the top of the poster.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .then(
                        if (isTv) Modifier.background(Color.Black.copy(alpha = 0.78f))
                        else Modifier.background(
                            Brush.verticalGradient(
                                listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))
                            )
                        )
                    )
                    .padding(if (isTv) 8.dp else 6.dp),
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title wraps to at most two lines and ends in an ellipsis beyond that.
                    Text(
                        text = movie.displayTitle,
                        color = Color.White,
                        fontSize = if (isTv) 11.sp else 10.sp,
                        fontWeight = if (isTv) FontWeight.Medium else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (isTv) 2 else 2,
                    )
                    // Год выпуска
                    if (movie.year.isNotBlank()) {
                        // A blank year leaves out this line, so the overlay shrinks to the title
                        // alone.
                        Text(
                            text = movie.year,
                            color = if (isTv) GinSand else Color.Gray,
                            fontSize = if (isTv) 10.sp else 9.sp,
                        )
                    }
                }
            }
        }
}

// ══════════════════════════════════════════════════════════════════
// История просмотра
// ══════════════════════════════════════════════════════════════════

@Composable
fun HistoryScreen(
    onMovieClick: (Movie, Int) -> Unit,
    onBack: () -> Unit,
    cardHeight: Dp = 140.dp,
    columns: Int,
    isTv: Boolean,
    vm: LibraryViewModel? = null,
) {
    // The callers pass null: the screen then takes the activity's view model.
    val vm = vm ?: hiltViewModel()
    // Same pattern as the favorites screen, but on state.history and loadHistory.
    val state by vm.uiState.collectAsState()
    // Runs once per entry into composition, as with the favorites load.
    LaunchedEffect(Unit) { vm.loadHistory() }

    val h = if (isTv) 210.dp else 165.dp
    val spacing = if (isTv) 14.dp else 8.dp
    val padding = if (isTv) 16.dp else 8.dp
    // For example, twelve entries give "История просмотра (12)"; an empty list keeps the plain
    // title.
    val topTitle = if (state.history.isNotEmpty()) "История просмотра (${state.history.size})" else "История просмотра"
    
    // FocusRequester первого элемента сетки
    val firstItemFocus = remember { FocusRequester() }

    // Ставим фокус на первый элемент после загрузки
    LaunchedEffect(state.isLoading, state.history.size) {
        // The request waits for loading to end and for at least one entry, and repeats whenever
        // either key changes.
        if (!state.isLoading && state.history.isNotEmpty()) {
            try {
                // Throws if no card holds the requester yet, which is always the case off TV; the
                // catch only logs it.
                firstItemFocus.requestFocus()
            } catch (e: Exception) {
                Log.d("HistoryScreen", "Не удалось установить фокус: ${e.message}")
            }
        }
    }

    LibraryScaffold(
        title = topTitle,
        isLoading = state.isLoading,
        error = state.error,
        isEmpty = state.history.isEmpty(),
        emptyMessage = "Здесь появятся фильмы и серии, которые вы начали смотреть.",
        titleColor = Color(0xFFFFC107),
        onBack = onBack,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            contentPadding = PaddingValues(padding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // index is the position in state.history; each entry is converted to a Movie only when
            // its card is clicked.
            state.history.forEachIndexed { index, item ->
                item {
                    // The first TV card takes the requester so the initial focus lands on the
                    // first history entry.
                    HistoryCard(
                        height = h,
                        item = item,
                        isTv = isTv,
                        modifier = if (isTv && index == 0) Modifier.focusRequester(firstItemFocus) else Modifier,
                        onClick = {
                            onMovieClick(item.toMovie(), index)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one history entry with its type badge, season/episode label, playback time and a progress
 * bar, with the same focus-driven border as the favorite card.
 */
@Composable
fun HistoryCard(
    item: HistoryItem,
    height: Dp,
    isTv: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    // TV: компактный, плоский стиль
    // Планшет/телефон: градиенты
    val cardShape = RoundedCornerShape(8.dp)
    
    // Only the type field decides here, so an entry whose type is not "tv" gets the film badge
    // even if it has a season.
    val isSeries = item.type == "tv"
    
    val cardModifier = if (isTv) {
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(GinSurfaceAlt)
            .border(
                width = if (isFocused) TvCardFocusedBorderWidth else TvCardUnfocusedBorderWidth,
                brush = if (isFocused) GinGoldBrush else TvCardUnfocusedBorderBrush,
                shape = cardShape,
            )
            .tvClickable(onFocusChanged = { isFocused = it }, onClick = onClick)
    } else {
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(Color(0xFF1A1A1A))
            .border(
                width = if (isFocused) 3.dp else 0.dp,
                brush = if (isFocused) GinGoldBrush else EmptyBrush,
                shape = cardShape,
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick)
    }

        Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
            // The poster comes straight from item.posterUrl, with no small-poster fallback as in
            // the favorite card.
            AsyncImage(
                model = item.posterUrl,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            
            // TV: бейдж "Фильм"/"Сериал"
            if (isTv) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(6.dp)
                        .background(
                            color = if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                            shape = RoundedCornerShape(4.dp),
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Text(
                        text = if (isSeries) "Сериал" else "Фильм",
                        color = if (isSeries) Color(0xFF93C5FD) else GinSand,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            
            // Сезон и серия в верхнем правом углу
            if (item.season != null && item.episode != null) {
                    // The label needs both season and episode non-null, but zero still shows:
                    // season 1, episode 3 gives "S1·E3", season 0, episode 0 gives "S0·E0".
                    val label = "S${item.season}·E${item.episode}"
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(if (isTv) 6.dp else 4.dp)
                            .background(
                                Color.Black.copy(alpha = 0.7f),
                                RoundedCornerShape(if (isTv) 4.dp else 3.dp)
                            )
                            .padding(horizontal = if (isTv) 5.dp else 3.dp, vertical = if (isTv) 2.dp else 1.dp),
                    ) {
                        Text(
                            text = label,
                            color = if (isTv) GinGold else Color(0xFFFFD700),
                            fontSize = if (isTv) 10.sp else 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
            }
            // The bottom overlay is a little darker than the favorites one (82 % flat on TV,
            // gradient to 88 % elsewhere) and uses separate horizontal and vertical padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .then(
                        if (isTv) Modifier.background(Color.Black.copy(alpha = 0.82f))
                        else Modifier.background(
                            Brush.verticalGradient(
                                listOf(Color.Transparent, Color.Black.copy(alpha = 0.88f))
                            )
                        )
                    )
                    .padding(horizontal = if (isTv) 8.dp else 6.dp, vertical = if (isTv) 6.dp else 5.dp),
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // One line only; longer titles end in an ellipsis.
                    Text(
                        text = item.title,
                        color = Color.White,
                        fontSize = if (isTv) 11.sp else 10.sp,
                        fontWeight = if (isTv) FontWeight.Medium else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (isTv) 1 else 1,
                    )
                    // The current position always shows; the total is appended only for a positive
                    // duration, e.g. 3725 and 5400 give "1:02:05 / 1:30:00", while a duration of 0
                    // leaves "1:02:05".
                    val timeStr = formatClock(item.currentTime) +
                        if (item.duration > 0) " / ${formatClock(item.duration)}" else ""
                    Text(
                        text = timeStr,
                        color = if (isTv) GinSand else Color.Gray,
                        fontSize = if (isTv) 10.sp else 9.sp,
                    )
                    Spacer(Modifier.height(3.dp))
                    // remember is keyed on item, so HistoryProgressFraction is computed again only
                    // when an unequal item arrives, not on focus-driven recomposition.
                    LinearProgressIndicator(
                        progress = remember(item) { HistoryProgressFraction(item, 1) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = if (isTv) GinGold else Color(0xFFFFD700),
                        trackColor = Color.White.copy(alpha = 0.2f),
                    )
                }
            }
        }
}

// ══════════════════════════════════════════════════════════════════
// Досмотреть (незавершённые)
// ══════════════════════════════════════════════════════════════════

/**
 * UnfinishedScreen — экран "Досмотреть" (незавершённые фильмы/сериалы).
 */
@Composable
fun UnfinishedScreen(
    onMovieClick: (Movie, Int) -> Unit,
    onBack: () -> Unit,
    cardHeight: Dp = 140.dp,
    columns: Int,
    isTv: Boolean,
    vm: LibraryViewModel? = null,
) {
    // The callers pass null: the screen then takes the activity's view model.
    val vm = vm ?: hiltViewModel()
    // Shares the uiState of the other two screens and shows its unfinished list.
    val state by vm.uiState.collectAsState()
    // Starts the unfinished load once per entry into composition.
    LaunchedEffect(Unit) { vm.loadUnfinished() }

    val h = if (isTv) 210.dp else 165.dp
    val spacing = if (isTv) 14.dp else 8.dp
    val padding = if (isTv) 16.dp else 8.dp
    // Unlike the other screens, the empty-list title has its own wording instead of the bare
    // heading.
    val topTitle = if (state.unfinished.isNotEmpty()) "Досмотреть (${state.unfinished.size})" else "Досмотреть (незавершённые)"
    
    // FocusRequester первого элемента сетки
    val firstItemFocus = remember { FocusRequester() }

    // Ставим фокус на первый элемент после загрузки
    LaunchedEffect(state.isLoading, state.unfinished.size) {
        // Asks for focus only after loading ends with at least one entry; the request repeats
        // whenever isLoading or the count changes.
        if (!state.isLoading && state.unfinished.isNotEmpty()) {
            try {
                // A missing or unattached requester ends in the catch below and a debug log.
                firstItemFocus.requestFocus()
            } catch (e: Exception) {
                Log.d("UnfinishedScreen", "Не удалось установить фокус: ${e.message}")
            }
        }
    }

    LibraryScaffold(
        title = topTitle,
        isLoading = state.isLoading,
        error = state.error,
        isEmpty = state.unfinished.isEmpty(),
        emptyMessage = "Все начатые фильмы и серии досмотрены до конца!",
        titleColor = Color(0xFF4CAF50),
        onBack = onBack,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            contentPadding = PaddingValues(padding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // index is the position in state.unfinished, passed with the converted Movie to
            // onMovieClick.
            state.unfinished.forEachIndexed { index, item ->
                item {
                    // Only the first TV card gets firstItemFocus.
                    UnfinishedCard(
                        height = h,
                        item = item,
                        isTv = isTv,
                        modifier = if (isTv && index == 0) Modifier.focusRequester(firstItemFocus) else Modifier,
                        onClick = {
                            onMovieClick(item.toMovie(), index)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one unfinished entry; unlike HistoryCard it infers series from season and episode too, and
 * shows "Сезон …, Серия …" in place of the clock when both are known.
 */
@Composable
fun UnfinishedCard(
    item: HistoryItem,
    height: Dp,
    isTv: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Set by the focus callbacks below and read by the border width and brush.
    var isFocused by remember { mutableStateOf(false) }
    // TV: компактный, плоский стиль
    // Планшет/телефон: градиенты
    val cardShape = RoundedCornerShape(8.dp)
    
    // Проверка по type ИЛИ по season/episode - card типа 'movie' но с сезоном = это сериал
    val isSeries = 
        item.type == "tv" || (item.season ?: 0) > 0 || (item.episode ?: 0) > 0 
    
    // Same card frame as the other two cards: rounded clip, surface fill, and a border that
    // becomes gold on focus.
    val cardModifier = if (isTv) {
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(GinSurfaceAlt)
            .border(
                width = if (isFocused) TvCardFocusedBorderWidth else TvCardUnfocusedBorderWidth,
                brush = if (isFocused) GinGoldBrush else TvCardUnfocusedBorderBrush,
                shape = cardShape,
            )
            .tvClickable(onFocusChanged = { isFocused = it }, onClick = onClick)
    } else {
        modifier
            .fillMaxWidth()
            .height(height)
            .clip(cardShape)
            .background(Color(0xFF1A1A1A))
            .border(
                width = if (isFocused) 3.dp else 0.dp,
                brush = if (isFocused) GinGoldBrush else EmptyBrush,
                shape = cardShape,
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick)
    }

    Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
        // Crop fills the whole tile with the poster, and the rounded clip on the parent trims its
        // corners.
        AsyncImage(
            model = item.posterUrl,
            contentDescription = item.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        
        // TV: бейдж "Фильм"/"Сериал"
        if (isTv) {
            // This badge uses the wider isSeries, so an entry typed "movie" with season 2 still
            // reads "Сериал".
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .background(
                        color = if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                        shape = RoundedCornerShape(4.dp),
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            ) {
                Text(
                    text = if (isSeries) "Сериал" else "Фильм",
                    color = if (isSeries) Color(0xFF93C5FD) else GinSand,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        
        // Сезон и серия в верхнем правом углу
        if (isSeries && ((item.season ?: 0) > 0 || (item.episode ?: 0) > 0)) {
                // Each part is added only if positive: season 2, episode 5 gives "S2 · E5"; season
                // 2 alone gives "S2"; episode 5 alone gives " · E5" with a leading space.
                val seasonEpText = buildString {
                    if ((item.season ?: 0) > 0) append("S${item.season}")
                    if ((item.episode ?: 0) > 0) append(" · E${item.episode}")
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(if (isTv) 6.dp else 4.dp)
                        .background(
                            Color.Black.copy(alpha = 0.75f),
                            RoundedCornerShape(if (isTv) 4.dp else 3.dp)
                        )
                        .padding(horizontal = if (isTv) 6.dp else 4.dp, vertical = if (isTv) 2.dp else 1.dp),
                ) {
                    // The label uses GinGoldLight on TV, where the history card uses GinGold.
                    Text(
                        text = seasonEpText,
                        color = if (isTv) GinGoldLight else Color(0xFFFFD700),
                        fontSize = if (isTv) 10.sp else 9.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
        }
        // The overlay uses 82 % flat black on TV and a gradient to 90 % black elsewhere.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .then(
                    if (isTv) Modifier.background(Color.Black.copy(alpha = 0.82f))
                    else Modifier.background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = 0.9f))
                        )
                    )
                )
                .padding(if (isTv) 8.dp else 6.dp),
        ) {
            // The column stacks the title, a meta line and a progress bar, from the top down.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is cut to one line with an ellipsis.
                Text(
                    text = item.title,
                    color = Color.White,
                    fontSize = if (isTv) 11.sp else 10.sp,
                    fontWeight = if (isTv) FontWeight.Medium else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (isTv) 1 else 1,
                )
                
                // Для сериалов показываем сезон/серию, для остального время
                val metaText = buildString {
                    // Учитываем season/episode независимо от type - если они есть, это сериал
                    if (isSeries && (item.season ?: 0) > 0 && (item.episode ?: 0) > 0) {
                        // Both numbers must be positive, e.g. season 2, episode 5 gives "Сезон 2,
                        // Серия 5" and hides the clock; with only one positive, the clock branch
                        // runs.
                        append("Сезон ${item.season}, Серия ${item.episode}")
                    } else {
                        // For example, currentTime 3725 and duration 5400 give "1:02:05 /
                        // 1:30:00"; a duration of 0 leaves just "1:02:05".
                        append(formatClock(item.currentTime))
                        if (item.duration > 0) append(" / ${formatClock(item.duration)}")
                    }
                }
                // maxLines 1 with no overflow setting, so a long meta line is clipped rather than
                // ellipsized.
                Text(
                    text = metaText,
                    color = if (isTv) GinSand else Color.Gray,
                    fontSize = if (isTv) 10.sp else 9.sp,
                    maxLines = 1,
                )
                Spacer(Modifier.height(3.dp))
                // Recomputed only when the item changes by equality, as in the history card.
                LinearProgressIndicator(
                    progress = remember(item) { HistoryProgressFraction(item, 1) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp)
                        .clip(RoundedCornerShape(2.dp)),
                    color = if (isTv) GinGold else Color(0xFFFFD700),
                    trackColor = Color.White.copy(alpha = 0.2f),
                )
            }
        }
    }
}

/**
 * Общий каркас для всех экранов библиотеки:
 * шапка с кнопкой назад + контент + обработка loading/error/empty.
 */
@Composable
fun LibraryScaffold(
    title: String,
    isLoading: Boolean,
    error: String?,
    isEmpty: Boolean,
    emptyMessage: String,
    titleColor: Color,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The header row stays visible in every state; only the Box below switches its content.
    Column(modifier = Modifier.fillMaxSize().background(GinBackground)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button calls onBack; the icon's "Назад" text is its accessibility label.
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, "Назад", tint = Color.White)
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                color = titleColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Box(modifier = Modifier.fillMaxSize()) {
            // when takes the first true branch, so loading wins over error, error over empty, and
            // empty over content: an error with an empty list shows the error, and content never
            // composes while loading.
            when {
                isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = GinGold,
                )
                // The error string is shown as given, centered with padding.
                error != null -> Text(
                    text = error,
                    color = Color.White,
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                )
                // The empty message shows only when there is no load in progress and no error.
                isEmpty -> Text(
                    text = emptyMessage,
                    color = Color.Gray,
                    fontSize = 14.sp,
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                )
                else -> content()
            }
        }
    }
}

/** The title a history entry opens: its id, type, title and poster. */
internal fun HistoryItem.toMovie(): Movie = Movie(id = tmdbId, title = title, posterPath = posterPath, mediaType = type)

/** Форматирует секунды в "H:MM:SS" или "M:SS". */
fun formatClock(seconds: Long): String {
    // Worked example: 3725 gives s = 5, m = (3725 % 3600) / 60 = 2, h = 1, so "1:02:05"; 125 gives
    // h = 0 and "2:05".
    val s = seconds % 60
    // Taking the remainder by 3600 first keeps minutes within 0–59 once whole hours are split off.
    val m = (seconds % 3600) / 60
    val h = seconds / 3600
    // Hours appear only from 3600 seconds up and are not zero-padded (36000 gives "10:00:00");
    // without hours the minutes are unpadded too, so 65 gives "1:05".
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
