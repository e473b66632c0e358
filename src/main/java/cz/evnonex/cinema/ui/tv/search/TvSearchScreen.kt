/*
 * Builds the TV search and catalog screen: a header with a back button and an optional reset chip,
 * five filter rows, a search bar that switches between a focusable box and a text field, and a
 * six-column poster grid. Results, the loading flag and all filter selections come from
 * TvSearchViewModel flows collected as Compose state. The query text and edit mode live in local
 * MutableState holders that are shared with helper callbacks and effects. D-pad movement is wired
 * through explicit FocusRequesters, from the back button through the filter rows and search bar
 * down to the first grid card. Key events that no focused child consumes reach the root column,
 * where Escape leaves edit mode and Back goes to a dedicated handler. SearchFilterChip and
 * SearchMovieCard are the reusable pieces, and each tracks its own focus for styling.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinBronzeDark
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.EmptyBrush
import cz.evnonex.cinema.ui.tv.theme.TvCardFocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderBrush
import cz.evnonex.cinema.ui.tv.theme.TvCardUnfocusedBorderWidth
import cz.evnonex.cinema.ui.tv.theme.tvClickable

// ── Constants ───────────────────────────────────────────────────────────────

val AVAILABLE_GENRES = listOf(
    GenreFilter(35, "Комедии", emptyList()),
    GenreFilter(28, "Боевики", listOf(10759)),
    GenreFilter(53, "Триллеры", emptyList()),
    GenreFilter(27, "Ужасы", emptyList()),
    GenreFilter(878, "Фантастика", listOf(10765)),
    GenreFilter(18, "Драмы", emptyList()),
    GenreFilter(80, "Криминал", emptyList()),
    GenreFilter(14, "Фэнтези", emptyList()),
    GenreFilter(12, "Приключения", listOf(10759)),
    GenreFilter(16, "Мультфильмы", emptyList()),
    GenreFilter(10749, "Мелодрамы", emptyList()),
    GenreFilter(9648, "Детективы", emptyList()),
    GenreFilter(10751, "Семейные", listOf(10762))
)

/**
 * Year choices run newest first: seven single years, then two decade ranges and one open-ended
 * entry, all kept as display strings. hasActiveFilters treats any non-empty year selection as an
 * active filter.
 */
val AVAILABLE_YEARS = listOf(
    "2026",
    "2025",
    "2024",
    "2023",
    "2022",
    "2021",
    "2020",
    "2010-2019",
    "2000-2009",
    "до 2000"
)

/**
 * Each entry has an id, a Russian label, a list of lowercase language codes and a list of
 * uppercase region codes, and one country may list several of each. For example, Belgium carries
 * three language codes and China three region codes. Codes can repeat across entries: "en" appears
 * for US, GB, CA and AU.
 */
val AVAILABLE_COUNTRIES = listOf(
    CountryFilter("US", "Голливуд (США)", listOf("en"), listOf("US")),
    CountryFilter("RU", "Россия", listOf("ru"), listOf("RU", "SU")),
    CountryFilter("FR", "Франция", listOf("fr"), listOf("FR")),
    CountryFilter("IT", "Италия", listOf("it"), listOf("IT")),
    CountryFilter("ES", "Испания", listOf("es"), listOf("ES")),
    CountryFilter("DE", "Германия", listOf("de"), listOf("DE")),
    CountryFilter("GB", "Великобритания", listOf("en"), listOf("GB", "UK")),
    CountryFilter("BE", "Бельгия", listOf("nl", "fr", "de"), listOf("BE")),
    CountryFilter("KR", "Южная Корея", listOf("ko"), listOf("KR")),
    CountryFilter("JP", "Япония", listOf("ja"), listOf("JP")),
    CountryFilter("TR", "Турция", listOf("tr"), listOf("TR")),
    CountryFilter("CN", "Китай", listOf("zh", "cn"), listOf("CN", "HK", "TW")),
    CountryFilter("IN", "Индия", listOf("hi", "ta", "te", "ml"), listOf("IN")),
    CountryFilter("CZ", "Чехия", listOf("cs"), listOf("CZ")),
    CountryFilter("CA", "Канада", listOf("en", "fr"), listOf("CA")),
    CountryFilter("AU", "Австралия", listOf("en"), listOf("AU")),
    CountryFilter("SE", "Швеция", listOf("sv"), listOf("SE"))
)

/**
 * These are the ids of the first eight AVAILABLE_COUNTRIES entries. hasActiveFilters compares the
 * current selection to this set by set equality, so selecting exactly these eight, in any order,
 * counts as no country filter. Removing one (say BE) or adding SE makes the reset chip appear.
 */
val DEFAULT_SELECTED_COUNTRIES =
    setOf("US", "RU", "FR", "IT", "ES", "DE", "GB", "BE")

// ── Filter Chip ──────────────────────────────────────────────────────────────

@Composable
fun SearchFilterChip(
    text: String,
    selected: Boolean,
    accentColor: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Focus is local to the chip and is set only through tvClickable's focus callback. It drives
    // colours, border width and font weight, never selection.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(6.dp)
    // Modifier order matters here. Clip comes first so the background follows the rounded shape.
    // Padding comes after tvClickable, so the padded area is part of the clickable, focusable
    // target.
    Box(
        modifier = modifier
            .clip(shape)
            .background(
                when {
                    // States are checked in the order focused, selected, accent, plain, so focus
                    // wins. A selected chip that gains focus shows GinBronze, not GinBronzeDark,
                    // and the accent fill only shows on an unfocused, unselected chip.
                    focused -> GinBronze
                    selected -> GinBronzeDark
                    accentColor -> Color(0xFF331515)
                    else -> Color(0xFF1E1E1E)
                }
            )
            .border(
                width = when {
                    // The border grows from 1 dp to 1.5 dp when selected and to 2 dp when focused.
                    // A chip that is neither focused nor selected draws its border with
                    // EmptyBrush.
                    focused -> 2.dp
                    selected -> 1.5.dp
                    else -> 1.dp
                },
                brush = if (focused || selected) GinGoldBrush else EmptyBrush,
                shape = shape
            )
            .tvClickable(onFocusChanged = { focused = it }, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        // Text colour follows the same precedence as the background, so a focused chip gets the
        // dark text that contrasts with its GinBronze fill. Bold weight marks both selected and
        // focused chips.
        Text(
            text = text,
            color = when {
                focused -> Color(0xFF1A1206)
                selected -> GinGoldLight
                accentColor -> Color(0xFFFF6B6B)
                else -> Color(0xFFCCCCCC)
            },
            fontSize = 11.5.sp,
            fontWeight = if (selected || focused) FontWeight.Bold else FontWeight.Medium
        )
    }
}

// ── Movie Card ───────────────────────────────────────────────────────────────

@Composable
fun SearchMovieCard(
    movie: Movie,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // This flag is for styling only; it switches the border between the theme's focused and
    // unfocused width and brush.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // A title counts as a series if either displayType or mediaType is "tv". This flag picks the
    // badge text and colours below.
    val isTv = movie.displayType == "tv" || movie.mediaType == "tv"
    // The card's height comes from aspectRatio 2:3 applied to whatever width the caller gives it.
    // In the grid that width is one of six equal columns, so every poster cell keeps the same
    // portrait shape.
    Box(
                modifier = modifier
                    .aspectRatio(2f / 3f)
                    .clip(shape)
                    .background(Color(0xFF1A1A1A))
                    .border(
                                width = if (focused) TvCardFocusedBorderWidth else TvCardUnfocusedBorderWidth,
                                brush = if (focused) GinGoldBrush else TvCardUnfocusedBorderBrush,
                                shape = shape
                            )
                                    .tvClickable(onFocusChanged = { focused = it }, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // posterUrlSmall is preferred, but posterUrl is used when the small URL is null, empty or
        // only whitespace. Crop fills the 2:3 box and cuts off poster edges that don't match that
        // ratio.
        AsyncImage(
            model = movie.posterUrlSmall?.takeIf { it.isNotBlank() } ?: movie.posterUrl,
            contentDescription = movie.displayTitle,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Type badge (top-left)
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp)
                .background(
                    color = if (isTv) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 6.dp, vertical = 2.dp)
        ) {
            // The badge reads "Сериал" for series and "Фильм" otherwise, drawn over a translucent
            // blue pill for series and a translucent black one for films.
            Text(
                text = if (isTv) "Сериал" else "Фильм",
                color = if (isTv) Color(0xFF93C5FD) else GinSand,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Rating badge (top-right)
        if (movie.ratingFormatted.isNotBlank()) {
            // The rating badge is shown only when ratingFormatted is not blank, so titles without
            // a rating get no empty pill at the top-right.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp)
            ) {
                Text(
                    text = movie.ratingFormatted,
                    color = GinGold,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Title + year overlay (bottom)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color.Black.copy(alpha = 0.75f))
                .padding(8.dp)
        ) {
            // The title is capped at two lines with an ellipsis, so a long name cannot push the
            // year out of the bottom strip.
            Column {
                Text(
                    text = movie.displayTitle,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // When the year is blank, the year line is left out rather than drawn empty.
                if (movie.year.isNotBlank()) {
                    Text(
                        text = movie.year,
                        color = GinSand,
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

// ── Search Screen ────────────────────────────────────────────────────────────

@Composable
fun TvSearchScreen(
    onMovieClick: (Movie, String?) -> Unit,
    onBack: () -> Unit,
    viewModel: TvSearchViewModel = hiltViewModel()
) {
    // Query text and edit mode are held as MutableState objects, not only as delegated vars. That
    // lets the same holders be passed to the reset effect, the back handler and the action
    // helpers, which then read and write the values this screen shows.
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val editState = remember { mutableStateOf(false) }
    var isEditingText by editState
    // This only tracks D-pad focus on the collapsed search box, for styling. Edit mode is tracked
    // separately by isEditingText.
    var searchBoxFocused by remember { mutableStateOf(false) }
    // This flag is for the back button's styling and is set by its tvClickable focus callback.
    var backFocused by remember { mutableStateOf(false) }
    // Every new emission from these view model flows recomposes the screen with the latest
    // results, loading flag and selections.
    val results by viewModel.results.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val selectedType by viewModel.selectedType.collectAsState()
    val selectedGenres by viewModel.selectedGenres.collectAsState()
    val selectedYears by viewModel.selectedYears.collectAsState()
    val selectedCountries by viewModel.selectedCountries.collectAsState()
    val selectedSort by viewModel.selectedSort.collectAsState()
    // The filter rows read the selections through these states.
    val selectedTypeState = rememberUpdatedState(selectedType)
    // rememberUpdatedState keeps one State object per selection across recompositions and updates
    // its value on each one. The row blocks therefore receive a stable holder whose value is the
    // latest collected selection.
    val selectedGenresState = rememberUpdatedState(selectedGenres)
    val selectedYearsState = rememberUpdatedState(selectedYears)
    val selectedCountriesState = rememberUpdatedState(selectedCountries)
    val selectedSortState = rememberUpdatedState(selectedSort)

    // D-pad focus requesters per filter row and per zone
    val backFocus = remember { FocusRequester() }
    // Each row block receives its own requester, then the requester above it and the one below it.
    // The arguments follow the order back, type, genre, year, country, sort, search bar.
    val typeCard = remember { FocusRequester() }
    val genreCard = remember { FocusRequester() }
    val yearCard = remember { FocusRequester() }
    val countryCard = remember { FocusRequester() }
    val sortCard = remember { FocusRequester() }
    // The search bar and the text field need separate requesters because only one of them is
    // composed at a time. First-row grid cards link up to whichever one is current.
    val searchBar = remember { FocusRequester() }
    val searchTextField = remember { FocusRequester() }
    // This requester is attached only to the first grid card. The grid itself is composed only
    // when loading has finished and results are non-empty.
    val gridFirst = remember { FocusRequester() }
    // This is true when any selection differs from its default: type ALL, no genres, no years, the
    // default country set, or sort by RATING. For example, with defaults everywhere except one
    // picked genre, selectedGenres is non-empty, so this is true. It decides whether the reset
    // chip shows and which empty-results message appears.
    val hasActiveFilters = selectedType != SearchTypeFilter.ALL ||
        selectedGenres.isNotEmpty() ||
        selectedYears.isNotEmpty() ||
        selectedCountries != DEFAULT_SELECTED_COUNTRIES ||
        selectedSort != SearchSortOrder.RATING
    // The controller is nullable, which is why the calls below go through safe calls.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The effect is keyed on Unit, so it starts once when the screen enters composition and is not
    // restarted by recomposition. It receives the view model, the type row requester and the query
    // holder.
    LaunchedEffect(Unit) {
        tvSearchResetEffect(viewModel, typeCard, queryState)
    }
    // The handler is rebuilt only when onBack changes. It holds editState, so it always sees the
    // current edit mode.
    val backKeyHandler = remember(onBack) { BackKeyHandler(onBack, editState) }

    // isEditingText = true  → keyboard mode (user is typing); false → nav mode

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground)
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Only KeyDown is handled, so each press acts once instead of on both the down
                    // and up events. Any key not handled returns false and keeps propagating.
                    return@onKeyEvent when (keyEvent.key) {
                        Key.Escape -> {
                            // Escape is consumed only while editing. It switches back to nav mode,
                            // which swaps the text field for the search box; in nav mode Escape is
                            // left unconsumed.
                            if (isEditingText) {
                                isEditingText = false
                                true
                            } else false
                        }
                        // Back is delegated to the remembered handler, and its Boolean result
                        // decides whether the event is consumed.
                        Key.Back -> backKeyHandler(keyEvent)
                        else -> false
                    }
                }
    ) {
        // ── HEADER ──────────────────────────────────────────────────────────
        // Back + title row
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, start = 24.dp, end = 24.dp, bottom = 8.dp)
        ) {
            // The focusProperties here send D-pad right straight to the type row's requester
            // instead of leaving the target to geometric focus search. Clicking the button calls
            // onBack directly.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (backFocused) GinBronze else Color.Transparent)
                    .border(if (backFocused) 2.dp else 0.dp, if (backFocused) GinGoldBrush else EmptyBrush, RoundedCornerShape(8.dp))
                    .focusRequester(backFocus)
                    .focusProperties {
                        right = typeCard
                    }
                    .tvClickable(onFocusChanged = { backFocused = it }, onClick = onBack)
                    .padding(8.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Назад",
                    tint = if (backFocused) GinGoldLight else Color.White,
                    modifier = Modifier.size(22.dp)
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = "Поиск и каталог",
                color = Color.White,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
            // The weighted spacer takes up the free width, which pushes the reset chip to the
            // right edge of the row.
            Spacer(Modifier.weight(1f))
            // The chip exists only while hasActiveFilters is true. Its click handler is remembered
            // per view model instance, so recomposition reuses the same lambda.
            if (hasActiveFilters) {
                // Type and sort are reset too (clearFilters restores every default). Once every
                // filter matches its default, hasActiveFilters turns false and this chip leaves
                // composition, so focus moves off it.
                SearchFilterChip("✕ Сброс фильтров", false, accentColor = true, onClick = remember(viewModel) { ClearFiltersBlock(viewModel, 0) })
            }
        }

        // ── FILTER ROWS ───────────────────────────────────────────────
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 2.dp),
        ) {
            // Row 1: Content Type
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Type row: its own requester is typeCard, up leads to backFocus and down to
                // genreCard. invoke(this) runs the returned block with this LazyRow's scope as
                // receiver.
                TvSearchLazyRowBlock(typeCard, viewModel, selectedTypeState, backFocus, genreCard, 1).invoke(this)
            }
            // Row 2: Genres
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Genre row: its own requester is genreCard, up leads to the type row and down to
                // the year row.
                TvSearchLazyRowBlock(genreCard, viewModel, selectedGenresState, typeCard, yearCard, 2).invoke(this)
            }
            // Row 3: Years
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Year row: its own requester is yearCard, up leads to the genre row and down to
                // the country row.
                TvSearchLazyRowBlock(yearCard, viewModel, selectedYearsState, genreCard, countryCard, 3).invoke(this)
            }
            // Row 4: Countries
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Country row: its own requester is countryCard, up leads to the year row and down
                // to the sort row.
                TvSearchLazyRowBlock(countryCard, viewModel, selectedCountriesState, yearCard, sortCard, 0).invoke(this)
            }
            // Row 5: Sort
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sort row: its own requester is sortCard, up leads to the country row and down to
                // searchBar, the nav-mode search box.
                TvSearchLazyRowBlock(sortCard, viewModel, selectedSortState, countryCard, searchBar, 4).invoke(this)
            }
        }

        // ── SEARCH INPUT ROW ───────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only one branch is composed at a time, so switching modes removes the other element
            // from the tree along with its focus. In edit mode, the IME search action runs
            // viewModel.search with the current query, hides the keyboard and clears
            // isEditingText, which brings the box back.
            if (isEditingText) {
                // Edit mode: OutlinedTextField — fully focusable via D-pad, IME opens automatically
                OutlinedTextField(
                    value = query,
                    onValueChange = remember(viewModel) { SearchQueryChangeBlock(viewModel, queryState, 0) },
                    placeholder = { Text("Название фильма или сериала", color = Color.Gray) },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = GinGold) },
                    trailingIcon = {
                        // Clear (while there is text) and Done: hide the keyboard and return to
                        // nav mode.
                        TvSearchScreenActions(viewModel, keyboardController, queryState, editState)
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        viewModel.search(query)
                        keyboardController?.hide()
                        isEditingText = false
                    }),
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(searchTextField)
                        .focusProperties {
                            // Up and down match the nav-mode box, so D-pad movement away from the
                            // bar is the same in both modes.
                            up = sortCard
                            down = gridFirst
                        },
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        cursorColor = GinGold,
                        focusedBorderColor = GinGold,
                        unfocusedBorderColor = Color.DarkGray
                    )
                )
                // Move focus into the field and show the keyboard when edit mode starts
                // This effect exists only inside the edit-mode branch, so it starts each time
                // edit mode is entered. Focus is requested here, after the field is composed
                // and attached, rather than in the click handler, where the requester would
                // not yet be attached.
                TvSearchScreenFocusEffect(searchTextField, keyboardController, editState)
            } else {
                // Navigation mode: Box that D-pad can focus/navigate
                // searchBoxFocused means "D-pad focus is on this bar"
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (searchBoxFocused) GinBronze else Color(0xFF181818))
                        .border(
                            if (searchBoxFocused) 2.dp else 1.dp,
                            if (searchBoxFocused) GinGoldBrush else EmptyBrush,
                            RoundedCornerShape(10.dp)
                        )
                        .focusRequester(searchBar)
                        .focusProperties {
                            // These are the same up and down links as the text field: up reaches
                            // the sort row and down the first grid card. Clicking the box only
                            // sets edit mode; focus moves into the field through the effect in the
                            // other branch.
                            up = sortCard
                            down = gridFirst
                        }
                        .tvClickable(
                            onFocusChanged = { searchBoxFocused = it },
                            onClick = { isEditingText = true }
                        )
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.Search,
                            null,
                            modifier = Modifier.size(18.dp),
                            tint = if (searchBoxFocused) GinGoldLight else Color.Gray
                        )
                        Spacer(Modifier.width(10.dp))
                        // The text shows the query when there is one and a hint otherwise. Its
                        // colour is white for a query, GinGoldLight for a focused empty bar and
                        // gray otherwise. Weight 1f leaves room for the clear button.
                        Text(
                            text = query.ifBlank { "🔍 Поиск по названию (нажмите ОК для ввода текста)" },
                            color = if (query.isNotBlank()) Color.White else if (searchBoxFocused) GinGoldLight else Color.Gray,
                            fontSize = 13.sp,
                            fontWeight = if (query.isBlank() && !searchBoxFocused) FontWeight.Normal else FontWeight.SemiBold,
                            modifier = Modifier.weight(1f)
                        )
                        // The clear button appears only when the query is not blank. Its handler
                        // is remembered per view model and shares queryState, so clearing also
                        // updates the text shown in this box.
                        if (query.isNotBlank()) {
                            IconButton(
                                onClick = remember(viewModel) { ClearQueryAction(viewModel, queryState, 0) },
                                modifier = Modifier.size(24.dp)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = null, tint = Color.Gray)
                            }
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(4.dp))

        // ── MOVIE GRID ───────────────────────────────────────────────────────
        Box(modifier = Modifier.fillMaxSize()) {
            // Loading is checked first, so while a request runs the spinner replaces both earlier
            // results and the empty message.
            when {
                isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = GinGold
                )
                // Empty results show one of two messages. If the query is blank and no filter is
                // active, the user is asked to type or pick filters; otherwise the screen says
                // nothing matched. For example, a blank query with one year selected shows the
                // "nothing found" text, because hasActiveFilters is true.
                results.isEmpty() -> Text(
                    text = if (query.isBlank() && !hasActiveFilters) "Введите название или выберите фильтры выше" else "Ничего не найдено по выбранным параметрам",
                    color = Color.Gray,
                    fontSize = 14.sp,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(6),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Items are keyed by type and id, so a film and a series with the same id
                    // both show (lazy grids reject duplicate keys).
                    itemsIndexed(results, key = { _, m -> "${m.id}_${m.displayType}" }) { index, movie ->
                        SearchMovieCard(
                            movie = movie,
                            modifier = Modifier
                                .focusRequester(
                                    if (index == 0) gridFirst else FocusRequester.Default
                                )
                                .focusProperties {
                                    // Six matches GridCells.Fixed(6): only the first row links up
                                    // to the search bar (the text field while editing). If the
                                    // column count changes, this must change with it.
                                    if (index < 6) up = if (isEditingText) searchTextField else searchBar
                                },
                            onClick = { onMovieClick(movie, movie.displayType) }
                        )
                    }
                }
            }
        }
    }
}
