/*
 * Draws the TV home screen: a fixed side rail of navigation icons beside a vertical list of
 * category rows, each a horizontal strip of poster cards. TvHomeScreen reads uiState from
 * TvHomeViewModel and picks one of three views: a spinner while loading, an error with a retry
 * button, or the rows. It passes the view model down to every CategoryRow. Scroll positions flow
 * through the view model: the outer list and each row start from values it holds, and
 * LaunchedEffect blocks keyed on the first visible item and offset hand their live list state to a
 * saver on each change. A poster click records its category and movie on the view model before the
 * caller's onMovieClick runs, and each card tracks its own focus to restyle itself.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.theme.GinBronzeDark
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinOnSurfaceVariant
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.subtlePosterPlaceholder
import cz.evnonex.cinema.ui.tv.theme.tvClickable

/**
 * TV Home screen.
 *
 * Layout:
 *  ┌──────────┬──────────────────────────────────────────────────┐
 *  │  Side    │  Category rows (horizontal LazyRow per category) │
 *  │  nav     │  with movie posters — D-pad navigable            │
 *  └──────────┴──────────────────────────────────────────────────┘
 *
 * D-pad navigation:
 *  - UP / DOWN  → move between rows
 *  - LEFT/RIGHT → move within a row
 *  - CENTER / ENTER → onMovieClick
 */
@Composable
fun TvHomeScreen(
    onMovieClick: (Int, String) -> Unit,
    onSearchClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onWatchClick: (() -> Unit)?,
    onHistoryClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onShelfClick: ((String, String) -> Unit)?,
    viewModel: TvHomeViewModel = hiltViewModel(),
) {
    // Collected as Compose state, so each new uiState value recomposes the screen and re-evaluates
    // the when below.
    val state by viewModel.uiState.collectAsState()
    // The index and offset from the view model only seed this state when it is first created.
    // rememberLazyListState is saveable, so later changes to columnScrollIndex do not move an
    // already-created list.
    val columnListState = rememberLazyListState(
        initialFirstVisibleItemIndex = viewModel.columnScrollIndex,
        initialFirstVisibleItemScrollOffset = viewModel.columnScrollOffset,
    )

    // Persist column scroll position whenever it changes
    LaunchedEffect(columnListState.firstVisibleItemIndex, columnListState.firstVisibleItemScrollOffset) {
        // The block is keyed on both index and offset, so it restarts on every scroll step and the
        // previous run is cancelled. Each time, the saver object is built and invoked at once.
        ColumnScrollSaver(viewModel, columnListState)()
    }

    // The side rail comes first, and the content box fills the rest of the width.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // onHomeClick is remembered per view model, so the rail gets the same function instance on
        // each recomposition. selectedIndex is not passed, so the rail starts with Home selected.
        TvSideNav(
            onHomeClick = remember(viewModel) { ReloadCatalogAction(viewModel, 0) },
            onSearchClick = onSearchClick,
            onFavoritesClick = onFavoritesClick,
            onWatchClick = onWatchClick,
            onHistoryClick = onHistoryClick,
            onSettingsClick = onSettingsClick,
        )

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Loading is checked before error, so a state that is loading and also carries an
            // error shows only the spinner.
            when {
                state.isLoading -> {
                    CircularProgressIndicator(
                        color = GinGold,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
                state.error != null -> {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Warning,
                            contentDescription = null,
                            tint = GinGold,
                            modifier = Modifier.size(48.dp),
                        )
                        Spacer(Modifier.height(12.dp))
                        // state is a delegated local, so Kotlin cannot smart-cast it. The null
                        // check in the branch condition is what guarantees the value here.
                        Text(
                            text = state.error!!,
                            color = Color.White,
                            fontSize = 16.sp,
                        )
                        Spacer(Modifier.height(16.dp))
                        // Retry builds the same reload action type as Home, but with 1 as its
                        // second argument. It is also remembered per view model.
                        Button(
                            onClick = remember(viewModel) { ReloadCatalogAction(viewModel, 1) },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = GinGold,
                                contentColor = GinBronzeDark,
                            ),
                        ) {
                            Text("Повторить")
                        }
                    }
                }
                else -> {
                    // Because the outer list uses columnListState, its position comes back from
                    // the view model when the screen is shown again.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = columnListState,
                        contentPadding = PaddingValues(vertical = 24.dp),
                    ) {
                        // Categories with no items get no row at all. Keys are category ids, so
                        // ids must be unique, because LazyColumn throws on a repeated key. A row
                        // keeps its state when categories are reordered. The filter runs again on
                        // every recomposition.
                        items(
                            items = state.categories.filter { it.items.isNotEmpty() },
                            key = { it.id },
                        ) { category ->
                            CategoryRow(
                                category = category,
                                model = viewModel,
                                onMovieClick = onMovieClick,
                                onShelfClick = onShelfClick,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Kategorie pro zobrazení na TV Home s filmy v horizontalním skrolu.
 * Každý řádek má: název kategorie (vlevo), filmy skrolovací horizontálně, obrázky s názvy dole.
 */
@Composable
internal fun CategoryRow(
    category: Category,
    model: TvHomeViewModel,
    onMovieClick: (Int, String) -> Unit,
    onShelfClick: ((String, String) -> Unit)?,
) {
    // Falls back to index 0 and offset 0 when this category has no saved position yet, for example
    // the first time it is shown.
    val (initIndex, initOffset) = model.rowScrollPositions[category.id] ?: (0 to 0)
    // As with the column, these values only seed a new list state. A row that is already composed
    // keeps its own position.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = initIndex,
        initialFirstVisibleItemScrollOffset = initOffset,
    )

    // Persist per‑row scroll position
    LaunchedEffect(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset) {
        // Restarts on each change of the first visible item or its offset, and hands this category
        // and the live list state to the saver.
        saveRowScrollPosition(model, category, listState)
    }
    // The clicked card is remembered before the click is forwarded, so it gets focus back when
    // Home is shown again.
    val onRowMovieClick: (Int, String) -> Unit = remember(model, category, onMovieClick) {
        { movieId, type ->
            model.lastFocusedCategoryId = category.id
            model.lastFocusedMovieId = movieId
            onMovieClick(movieId, type)
        }
    }

    // The title sits above and the strip below. The Column fills the width, so the LazyRow can
    // scroll across the whole content area.
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Název kategorie (vlevo)
        Text(
            text = category.title,
            color = GinSand,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 8.dp),
        )

        // Filmy v horizontalním skrolu
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The same count drives both the number of poster items and the 33-item threshold for
            // the more card.
            val movieCount = category.items.size
            // Items are keyed by id and type, so the saved row position follows its movie after
            // a reload.
            items(movieCount, key = CategoryRowItemKey({ movie -> (movie as Movie).id.toString() + "_" + movie.mediaType }, category.items)) { index ->
                CategoryRowItemContent(category.items, index, model, category, onRowMovieClick)
            }
            // A long shelf (33 items or more, or more on the server) ends with the "more" card.
            if (onShelfClick != null && (movieCount >= 33 || category.hasMore == true)) {
                // The more key begins with more_, while every movie key begins with an Int id. The
                // two kinds of key can never collide: movie 42 of type movie gives 42_movie, and
                // the card's key is more_ followed by the category id.
                item(key = "more_${category.id}") {
                    // Examples: with onShelfClick given, 20 movies and hasMore null show no card,
                    // because hasMore == true treats null as false, while 33 movies always show
                    // it. With onShelfClick null, no card ever appears.
                    ShelfMoreItem(onShelfClick, category)
                }
            }

        }
    }
}

/** Karta pro "Více..." řádek. */
@Composable
internal fun MoreShelfCard(
    onClick: () -> Unit,
) {
    // A local focus flag, set only through tvClickable's onFocusChanged. It drives the border, the
    // icon backdrop, the tint and the text colors below.
    val isFocused = remember { mutableStateOf(false) }
    // The same 140 x 210 size as MovieCard, so this card lines up with the posters in a row.
    val cardWidth = 140.dp
    val cardHeight = 210.dp
    val shape = RoundedCornerShape(8.dp)

    // clip runs before background and border, so both the gradient and the border follow the
    // rounded shape.
    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(shape)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF262626),
                        Color(0xFF141414)
                    )
                )
            )
            .border(
                width = if (isFocused.value) cz.evnonex.cinema.ui.tv.theme.TvCardFocusedBorderWidth else cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderWidth,
                brush = if (isFocused.value) cz.evnonex.cinema.ui.tv.theme.GinGoldBrush else cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderBrush,
                shape = shape,
            )
            .tvClickable(
                onClick = onClick,
                onFocusChanged = { isFocused.value = it },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A corner radius of half the 46dp size (23dp) turns this backdrop into a full circle.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(
                        if (isFocused.value) GinGold.copy(alpha = 0.25f) else Color(0x22FFFFFF)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.GridView,
                    contentDescription = "ЕЩЁ",
                    tint = if (isFocused.value) GinGoldLight else GinGold,
                    modifier = Modifier.size(24.dp),
                )
            }

            Spacer(Modifier.height(10.dp))

            // The caption repeats the icon's content description, and it changes color on focus
            // like the border does.
            Text(
                text = "ЕЩЁ",
                color = if (isFocused.value) GinGoldLight else Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(Modifier.height(4.dp))

            Text(
                text = "ТОП-200",
                color = if (isFocused.value) GinGold else GinSand,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** Individual movie card — focusable, D-pad OK → onClick. */
@Composable
internal fun MovieCard(
    movie: Movie,
    requestFocus: Boolean,
    onClick: () -> Unit,
) {
    // The focus flag and FocusRequester are remembered per card. They survive recomposition but
    // start fresh when the item re-enters composition.
    val isFocused = remember { mutableStateOf(false) }
    val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }

    val posterWidth = 140.dp
    val posterHeight = 210.dp // 2:3 ratio
    val shape = RoundedCornerShape(8.dp)

    // Poster image (small version)
    val posterUrl = movie.posterUrlSmall
    
    // A series is marked by either field equal to tv. Any other value, including an empty one,
    // counts as a film.
    val isTvShow = movie.displayType == "tv" || movie.mediaType == "tv"

    // Request focus if needed
    LaunchedEffect(requestFocus) {
        // Restarts only when requestFocus changes. The helper receives the flag itself along with
        // this card's requester.
        requestFocusAfterDelay(requestFocus, focusRequester)
    }

    // focusRequester is attached before tvClickable in the chain. Children are drawn in order, so
    // the badges and the title bar paint over the poster image.
    Box(
        modifier = Modifier
            .width(posterWidth)
            .height(posterHeight)
            .clip(shape)
            .background(GinSurfaceAlt)
            .subtlePosterPlaceholder()
            .border(
                width = if (isFocused.value) cz.evnonex.cinema.ui.tv.theme.TvCardFocusedBorderWidth else cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderWidth,
                brush = if (isFocused.value) cz.evnonex.cinema.ui.tv.theme.GinGoldBrush else cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderBrush,
                shape = shape,
            )
            .focusRequester(focusRequester)
            .tvClickable(
                onClick = onClick,
                onFocusChanged = { isFocused.value = it },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Coil loads the small poster URL and crops it to fill the 2:3 box. Until it loads, the
        // surface background underneath stays visible.
        AsyncImage(
            model = posterUrl,
            contentDescription = movie.displayTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )

        // Type badge (e.g., "Сериал" or "Фильм")
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp)
                .background(
                    color = if (isTvShow) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(horizontal = 6.dp, vertical = 2.dp),
        ) {
            // Series get a blue badge with light blue text, and films a dark badge with sand text.
            Text(
                text = if (isTvShow) "Сериал" else "Фильм",
                color = if (isTvShow) Color(0xFF93C5FD) else GinSand,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // Title + year bar at bottom
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color.Black.copy(alpha = 0.75f))
                .padding(8.dp),
        ) {
            Column(verticalArrangement = Arrangement.Top,
                   horizontalAlignment = Alignment.Start) {
                // Long titles stop at two lines with an ellipsis, so the bar height stays bounded.
                Text(
                    text = movie.displayTitle,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // When the year is blank, the bar shows only the title.
                if (movie.year.isNotBlank()) {
                    Text(
                        text = movie.year,
                        color = GinSand,
                        fontSize = 10.sp,
                    )
                }
            }
        }

        // Rating badge (top right)
        if (movie.ratingFormatted.isNotBlank()) {
            // Absent when ratingFormatted is blank, so an unrated title shows only the type badge.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .background(
                        color = Color.Black.copy(alpha = 0.7f),
                        shape = RoundedCornerShape(4.dp),
                    )
                    .padding(horizontal = 4.dp, vertical = 2.dp),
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
}

/** Themed nav icon with focus/selection states and background/border. */
@Composable
fun NavIcon(
    imageVector: ImageVector,
    contentDescription: String,
    isSelected: Boolean,
    selectedColor: Color,
    onClick: () -> Unit,
) {
    // Focus is local to each icon, while selection comes from the caller through isSelected.
    val isFocused = remember { mutableStateOf(false) }

    val sizeDp = 48.dp
    val iconSizeDp = 24.dp
    val shape = RoundedCornerShape(12.dp)

    // Neutral colors (gold, gray) get no idle tint or border
    val isAccentColor = selectedColor != GinGoldLight && selectedColor != GinOnSurfaceVariant

    // Selected or focused icons get the full color, for example sky blue for Search. An idle
    // accent icon is dimmed to 85% alpha, and an idle neutral one (Home, Settings) falls back to a
    // fixed gray.
    val iconTintColor = when {
        isSelected || isFocused.value -> selectedColor
        isAccentColor -> selectedColor.copy(alpha = 0.85f)
        else -> Color(0xFF8A8577)
    }

    // Focus wins over selection, so a focused selected icon gets the 0.35 fill, not 0.20. An idle
    // Search icon still shows an 8% blue fill, while an idle Home icon stays transparent.
    val backgroundColor = when {
        isFocused.value -> selectedColor.copy(alpha = 0.35f)
        isSelected -> selectedColor.copy(alpha = 0.20f)
        isAccentColor -> selectedColor.copy(alpha = 0.08f)
        else -> Color.Transparent
    }

    // The width follows the same order as the fill: 2dp, then 1.5dp, then 1dp, then 0dp. In the
    // last case borderColor is transparent, so no border shows.
    val borderWidth = when {
        isFocused.value -> 2.dp
        isSelected -> 1.5.dp
        isAccentColor -> 1.dp
        else -> 0.dp
    }

    val borderColor = when {
        isFocused.value -> selectedColor
        isSelected -> selectedColor.copy(alpha = 0.6f)
        isAccentColor -> selectedColor.copy(alpha = 0.22f)
        else -> Color.Transparent
    }

    // clip before background keeps the fill inside the rounded shape. tvClickable reports focus
    // changes back into isFocused.
    Box(
        modifier = Modifier
            .size(sizeDp)
            .clip(shape)
            .background(backgroundColor)
            .border(
                width = borderWidth,
                color = borderColor,
                shape = shape
            )
            .tvClickable(
                onClick = onClick,
                onFocusChanged = { isFocused.value = it }
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            tint = iconTintColor,
            modifier = Modifier.size(iconSizeDp),
        )
    }
}

/** TV side navigation. */
@Composable
fun TvSideNav(
    selectedIndex: Int = 0,
    onHomeClick: () -> Unit,
    onSearchClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onWatchClick: (() -> Unit)?,
    onHistoryClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Keyed on selectedIndex, so the local choice resets whenever the caller passes a different
    // index and otherwise survives recomposition.
    val selectedNavIndex = remember(selectedIndex) { mutableIntStateOf(selectedIndex) }

    // A 72dp rail around 48dp icons. fillMaxHeight gives the weighted spacer below room to push
    // the dots and the version to the bottom.
    Column(
        modifier = Modifier
            .width(72.dp)
            .fillMaxHeight()
            .background(GinSurface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Top spacing
        Spacer(Modifier.height(32.dp))

        // Home
        NavIcon(
            imageVector = Icons.Default.Home,
            contentDescription = "Главная",
            onClick = { selectedNavIndex.intValue = 0; onHomeClick() },
            isSelected = selectedNavIndex.intValue == 0,
            selectedColor = GinGoldLight,
        )

        // Each icon's onClick marks its own index (0 for Home through 5 for Settings) before it
        // calls its callback, so the highlight moves before any navigation happens.
        Spacer(Modifier.height(8.dp))

        // Search (Blue)
        NavIcon(
            imageVector = Icons.Default.Search,
            contentDescription = "Поиск (Синяя)",
            onClick = { selectedNavIndex.intValue = 1; onSearchClick() },
            isSelected = selectedNavIndex.intValue == 1,
            selectedColor = Color(0xFF29B6F6), // Sky blue
        )

        Spacer(Modifier.height(8.dp))

        // Favorites (Red)
        NavIcon(
            imageVector = Icons.Default.Favorite,
            contentDescription = "Избранное (Красная)",
            onClick = { selectedNavIndex.intValue = 2; onFavoritesClick() },
            isSelected = selectedNavIndex.intValue == 2,
            selectedColor = Color(0xFFFF3B30), // Red
        )

        // The Watch icon is always shown. When onWatchClick is null, clicking it still selects
        // index 3 but calls nothing.
        Spacer(Modifier.height(8.dp))

        // Watch Now / Play (Green)
        NavIcon(
            imageVector = Icons.Default.PlayCircle,
            contentDescription = "Досмотреть (Зеленая)",
            onClick = { selectedNavIndex.intValue = 3; onWatchClick?.invoke() },
            isSelected = selectedNavIndex.intValue == 3,
            selectedColor = Color(0xFF4CAF50), // Green
        )

        Spacer(Modifier.height(8.dp))

        // History (Yellow)
        NavIcon(
            imageVector = Icons.Default.History,
            contentDescription = "История (Желтая)",
            onClick = { selectedNavIndex.intValue = 4; onHistoryClick() },
            isSelected = selectedNavIndex.intValue == 4,
            selectedColor = Color(0xFFFFC107), // Amber yellow
        )

        Spacer(Modifier.height(8.dp))

        // Settings (Gray)
        NavIcon(
            imageVector = Icons.Default.Settings,
            contentDescription = "Настройки",
            onClick = { selectedNavIndex.intValue = 5; onSettingsClick() },
            isSelected = selectedNavIndex.intValue == 5,
            selectedColor = GinOnSurfaceVariant,
        )

        // Takes all remaining height, pushing the dots and the version text to the bottom. Any
        // leading v in VERSION_NAME is removed before one is added back, so both 1.4 and v1.4
        // display as v1.4.
        Spacer(modifier = Modifier.weight(1f))

        // Accent color dots
        Row(
            modifier = Modifier.padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Four dots in the colors of the Favorites, Watch, History and Search icons, in that
            // order.
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color(0xFFFF3B30)))
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color(0xFF4CAF50)))
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color(0xFFFFC107)))
            Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Color(0xFF29B6F6)))
        }

        // App version display
        Text(
            text = "v${BuildConfig.VERSION_NAME.removePrefix("v")}",
            color = Color(0xFF737373),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 16.dp)
        )
    }
}
