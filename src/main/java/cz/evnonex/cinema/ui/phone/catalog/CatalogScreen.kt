/*
 * Builds the phone catalog: a header with a back button and one chip per CatalogTab, three
 * scrolling rows of filter chips for years, genres and countries, and a three-column poster grid
 * that loads more titles when its end comes into view. All filter and list state lives in
 * CatalogViewModel. The screen reads that state through the public flows with collectAsState. It
 * changes it either through view-model methods (selectTab, toggleYear, resetFilters, loadMore) or
 * by assigning the underscored values and then calling triggerReload. The top-level lists supply
 * the chips: each FilterItem id is what goes into a selection set, and its name is only the label.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight

/**
 * Year chips in display order. Each string is both the label and the value stored in
 * selectedYears, so tapping "2015" adds exactly "2015"; years the list does not name cannot be
 * picked.
 */
val CATALOG_YEARS = listOf("2026", "2025", "2024", "2023", "2022", "2021", "2020", "2019", "2018", "2015", "2010", "2000", "1990")

/**
 * Country chips. The two-letter id goes into selectedCountries and the name is the label. "US" is
 * also the default selection the screen installs and tests for, and its chip is drawn with a
 * highlight.
 */
val CATALOG_COUNTRIES = listOf(
    FilterItem("US", "Голливуд (США)"),
    FilterItem("RU", "Россия"),
    FilterItem("GB", "Великобритания"),
    FilterItem("FR", "Франция"),
    FilterItem("DE", "Германия"),
    FilterItem("IT", "Италия"),
    FilterItem("ES", "Испания"),
    FilterItem("KR", "Южная Корея"),
    FilterItem("JP", "Япония"),
    FilterItem("TR", "Турция"),
    FilterItem("CN", "Китай"),
    FilterItem("IN", "Индия"),
    FilterItem("CZ", "Чехия"),
    FilterItem("CA", "Канада"),
    FilterItem("AU", "Австралия"),
    FilterItem("SE", "Швеция")
)

/**
 * Genre chips for the movies tab. The id strings are what selectedGenres holds; they stay strings
 * and are never parsed here.
 */
val MOVIE_GENRES = listOf(
    FilterItem("28", "Боевик"), FilterItem("12", "Приключения"), FilterItem("16", "Мультфильм"),
    FilterItem("35", "Комедия"), FilterItem("80", "Криминал"), FilterItem("18", "Драма"),
    FilterItem("878", "Фантастика"), FilterItem("14", "Фэнтези"), FilterItem("53", "Триллер"),
    FilterItem("27", "Ужасы"), FilterItem("9648", "Детектив"), FilterItem("10749", "Мелодрама"),
    FilterItem("10751", "Семейный"), FilterItem("10752", "Военный"), FilterItem("36", "История"), FilterItem("99", "Докум.")
)

/**
 * Genre chips for the series tab. Some ids match MOVIE_GENRES entries, such as "35" and "18",
 * while others differ for a label of the same name, so an id only means something together with
 * the tab it was picked on.
 */
val TV_GENRES = listOf(
    FilterItem("10759", "Боевик"), FilterItem("10765", "Фантастика"), FilterItem("35", "Комедия"),
    FilterItem("18", "Драма"), FilterItem("80", "Криминал"), FilterItem("9648", "Детектив"),
    FilterItem("16", "Мультфильм"), FilterItem("10751", "Семейный"), FilterItem("10768", "Военный"),
    FilterItem("10762", "Детский"), FilterItem("10766", "Мелодрама"), FilterItem("99", "Докум."),
    FilterItem("10764", "Реалити"), FilterItem("37", "Вестерн")
)

/**
 * Genre chips for the cartoons tab, a six-entry set that takes most ids from the movie list and
 * "10762" from the series list.
 */
val CARTOON_GENRES = listOf(
    FilterItem("35", "Комедия"), FilterItem("12", "Приключения"), FilterItem("14", "Фэнтези"),
    FilterItem("10751", "Семейный"), FilterItem("878", "Фантастика"), FilterItem("10762", "Детский")
)

/**
 * Takes the tab requested by the caller as free text and reports a poster tap as its id plus media
 * type through onMovieClick. It gets its view model from Hilt unless one is passed in.
 */
@Composable
fun CatalogScreen(
    initialTab: String,
    onMovieClick: (Int, String) -> Unit,
    onBack: () -> Unit,
    viewModel: CatalogViewModel = hiltViewModel()
) {
    // The requested tab last applied. It is saved with the screen, so coming back from a title
    // keeps the tab the user picked with the chips.
    var appliedTab by rememberSaveable { mutableStateOf<String?>(null) }
    // Re-initialize the tab and filters only if the requested tab differs
    // or nothing has been loaded yet.
    LaunchedEffect(initialTab) {
        // Case-insensitive match on the request. Any string not listed, including an empty one,
        // falls back to movies; for example "TV" lowers to "tv" and selects SERIES.
        val tab = when (initialTab.lowercase()) {
            "series", "tv", "serials" -> CatalogTab.SERIES
            "cartoons", "cartoon", "animation" -> CatalogTab.CARTOONS
            else -> CatalogTab.MOVIES
        }
        // Because appliedTab is saved, returning with the same request while items are already
        // loaded leaves the user's tab and filters untouched.
        if (appliedTab != initialTab || viewModel._items.value.isEmpty()) {
            appliedTab = initialTab
            // The tab and the default filters (no genres, no years, only "US") are all written
            // before triggerReload, so the reload sees the complete new set and not a mix of old
            // and new values. These are the same defaults areDefaultFilters checks below.
            viewModel._currentTab.value = tab
            viewModel._selectedGenres.value = emptySet()
            viewModel._selectedYears.value = emptySet()
            viewModel._selectedCountries.value = setOf("US")
            viewModel.triggerReload()
        }
    }

    val currentTab by viewModel.currentTab.collectAsState()
    val selectedYears by viewModel.selectedYears.collectAsState()
    val selectedCountries by viewModel.selectedCountries.collectAsState()
    val selectedGenres by viewModel.selectedGenres.collectAsState()
    val items by viewModel.items.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val sortBy by viewModel.sortBy.collectAsState()

    // Created outside the loading branches, so the scroll state lives on while the grid is
    // replaced by the spinner or the empty message.
    val gridState = androidx.compose.foundation.lazy.grid.rememberLazyGridState()
    
    // Pagination logic trigger
    val isNearBottom by remember {
        // derivedStateOf reduces the scroll layout to one boolean, so readers recompose only when
        // it flips and not on every scrolled pixel.
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            // With nothing visible the index falls back to 0.
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // True only when the last laid-out item is the final one. With 30 items and a last
            // visible index of 29, 29 >= 30 - 1 holds; at index 27 it does not. An empty grid
            // never counts as near the bottom, since totalItemsCount is 0.
            layoutInfo.totalItemsCount > 0 && lastVisible >= layoutInfo.totalItemsCount - 1
        }
    }

    // Keyed on the boolean, so loadMore runs once each time the flag turns true, not on every
    // frame while the end stays visible. It can run again only after the flag has gone back to
    // false.
    LaunchedEffect(isNearBottom) {
        if (isNearBottom) {
            viewModel.loadMore()
        }
    }

    // The genre row follows the current tab. The when has no else branch, so it must cover every
    // CatalogTab case.
    val currentGenres = when (currentTab) {
        CatalogTab.MOVIES -> MOVIE_GENRES
        CatalogTab.SERIES -> TV_GENRES
        CatalogTab.CARTOONS -> CARTOON_GENRES
    }

    // Countries are compared by set equality, so {"US"} matches but {"US", "RU"} or an empty set
    // do not. Any year, any genre or a sort other than "popularity.desc" also makes the filters
    // non-default.
    val areDefaultFilters = selectedYears.isEmpty() && selectedGenres.isEmpty() && selectedCountries == setOf("US") && sortBy == "popularity.desc"

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0A0A))
    ) {
        // --- Header ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Назад",
                        tint = Color.White,
                        modifier = Modifier.size(24.dp)
                    )
                }
                Spacer(modifier = Modifier.size(4.dp))
                Text(
                    text = "Каталог",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // One chip per CatalogTab constant in declaration order. A tap goes through
                // selectTab, not through the direct writes the launch effect uses.
                CatalogTab.values().forEach { tab ->
                    val isSelected = currentTab == tab
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (isSelected) GinBronze else Color.White.copy(alpha = 0.08f))
                            .border(1.dp, if (isSelected) GinGoldLight else Color.White.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                            .clickable { viewModel.selectTab(tab) }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = tab.icon,
                                contentDescription = tab.title,
                                tint = if (isSelected) Color(0xFF1A1206) else Color.White,
                                modifier = Modifier.size(13.dp)
                            )
                            Spacer(modifier = Modifier.size(4.dp))
                            Text(
                                text = tab.title,
                                fontSize = 11.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                color = if (isSelected) Color(0xFF1A1206) else Color.White
                            )
                        }
                    }
                }
            }
        }

        // --- Dropdown-free Horizontal Filter Chips ---
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Row 1: YEARS
            LazyRow(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each row starts with a fixed label item, passed as that item's composable
                // content, followed by the chips.
                item(content = catalogYearLabel)
                items(CATALOG_YEARS) { year ->
                    FilterChip(
                        label = year,
                        isSelected = selectedYears.contains(year),
                        onClick = { viewModel.toggleYear(year) }
                    )
                }
            }

            // Row 2: GENRES
            LazyRow(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                item(content = catalogGenreLabel)
                // A tap copies the view model's current set into a new mutable set, adds or
                // removes the id, and assigns the new set back before reloading. The stored set is
                // therefore replaced, not changed in place, and the toggle starts from the latest
                // stored value, not from the composed snapshot.
                items(currentGenres) { genre ->
                    FilterChip(
                        label = genre.name,
                        isSelected = selectedGenres.contains(genre.id),
                        onClick = {
                            val genres = viewModel._selectedGenres.value.toMutableSet()
                            if (genres.contains(genre.id)) {
                                genres.remove(genre.id)
                            } else {
                                genres.add(genre.id)
                            }
                            viewModel._selectedGenres.value = genres
                            viewModel.triggerReload()
                        }
                    )
                }
            }

            // Row 3: COUNTRIES
            LazyRow(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                item(content = catalogCountryLabel)
                // Toggled the same way as genres. Removing "US" is allowed, so the set can end up
                // empty. The "US" chip keeps its highlight border and text even when it is not
                // selected.
                items(CATALOG_COUNTRIES) { country ->
                    FilterChip(
                        label = country.name,
                        isSelected = selectedCountries.contains(country.id),
                        onClick = {
                            val countries = viewModel._selectedCountries.value.toMutableSet()
                            if (countries.contains(country.id)) {
                                countries.remove(country.id)
                            } else {
                                countries.add(country.id)
                            }
                            viewModel._selectedCountries.value = countries
                            viewModel.triggerReload()
                        },
                        highlight = country.id == "US"
                    )
                }
            }
        }

        // Shown only while a filter differs from the defaults.
        if (!areDefaultFilters) {
            // Both this button and the one in the empty state call resetFilters; what that
            // restores is decided by the view model.
            Button(
                onClick = { viewModel.resetFilters() },
                colors = ButtonDefaults.buttonColors(containerColor = GinGold),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                content = resetFiltersButtonContent
            )
        }

        Spacer(modifier = Modifier.height(6.dp))

        // --- Main Grid Section ---
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The spinner takes priority, so an empty list during a load shows progress and not
            // the "nothing found" message.
            if (isLoading) {
                androidx.compose.material3.CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = GinGold
                )
            } else if (items.isEmpty()) {
                // Shown only when loading has finished with no items, and it has its own button
                // back to the defaults.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Icon(
                        imageVector = Icons.Default.SearchOff,
                        contentDescription = null,
                        tint = Color.Gray,
                        modifier = Modifier.size(48.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Ничего не найдено по выбранным фильтрам",
                        color = Color.Gray,
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    androidx.compose.material3.Button(
                        onClick = { viewModel.resetFilters() },
                        colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                            containerColor = GinBronze
                        )
                    ) {
                        Text(text = "Сбросить")
                    }
                }
            } else {
                // Three fixed columns on gridState, the same state isNearBottom reads. The larger
                // bottom padding leaves space under the last row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    state = gridState,
                    contentPadding = PaddingValues(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The media type comes from each item, not from the current tab, so a click
                    // passes the item's displayType, which also checks the air date.
                    items(items) { movie ->
                        PosterCard(
                            movie = movie,
                            onClick = { onMovieClick(movie.id, movie.displayType) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    if (isLoadingMore) {
                        // maxLineSpan makes the spinner take a whole row below the last posters
                        // instead of a single cell. While it is shown, it also counts as one more
                        // item in totalItemsCount.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = GinGold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless chip: the caller owns the selection and handles the tap. The three flags are resolved
 * in a fixed order that differs for each property, as traced below.
 */
@Composable
fun FilterChip(
    label: String,
    isSelected: Boolean,
    highlight: Boolean = false,
    isExcluded: Boolean = false,
    onClick: () -> Unit
) {
    // Background: selected beats excluded, and highlight has no effect. Border: selected, then
    // highlight, then excluded. So an unselected, highlighted "US" chip gets the plain dark fill
    // with a half-transparent gold border.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (isSelected) GinBronze else if (isExcluded) Color(0xFF331515) else Color(0xFF1C1C1C))
            .border(
                1.dp,
                if (isSelected) GinGoldLight
                else if (highlight) GinGold.copy(alpha = 0.5f)
                else if (isExcluded) Color(0xFF662020)
                else Color(0xFF2E2E2E),
                RoundedCornerShape(6.dp)
            )
            .clickable { onClick() }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        // Text colour checks excluded before highlight, the reverse of the border. A chip that is
        // both highlighted and excluded gets red text but a gold border. Only a selected chip is
        // bold.
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            color = if (isSelected) Color(0xFF1A1206)
            else if (isExcluded) Color(0xFFFF7A7A)
            else if (highlight) GinGoldLight
            else Color(0xFFCCCCCC)
        )
    }
}

/**
 * Catalog poster card: the poster with a film/series badge, the rating and the title with its
 * year over a gradient.
 */
@Composable
fun PosterCard(movie: Movie, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A title counts as a series if either displayType or mediaType is "tv"; this sets the badge
    // text and colours.
    val isSeries = movie.displayType == "tv" || movie.mediaType == "tv"
    // The 2:3 aspect ratio takes the height from the width the grid cell gives, so every card in a
    // row has the same size.
    Box(
        modifier = modifier.aspectRatio(2f/3f).clip(RoundedCornerShape(8.dp)).background(Color(0xFF181818)).border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp)).clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Uses the small poster when it is present and not blank; otherwise falls back to
        // posterUrl.
        AsyncImage(
            model = movie.posterUrlSmall?.takeIf { it.isNotBlank() } ?: movie.posterUrl,
            contentDescription = movie.displayTitle,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box(
            modifier = Modifier.align(Alignment.TopStart).padding(4.dp).background(
                if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f),
                RoundedCornerShape(4.dp)
            ).padding(horizontal = 4.dp, vertical = 1.dp)
        ) {
            Text(
                if (isSeries) "Сериал" else "Фильм",
                color = if (isSeries) Color(0xFF93C5FD) else Color(0xFFE9DCB8),
                fontSize = 8.sp, fontWeight = FontWeight.Bold
            )
        }
        // The rating badge is left out when the formatted rating is blank.
        if (!movie.ratingFormatted.isBlank()) {
            Box(
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).background(
                    Color.Black.copy(alpha = 0.75f),
                    RoundedCornerShape(4.dp)
                ).padding(horizontal = 4.dp, vertical = 1.dp)
            ) {
                Text(movie.ratingFormatted, color = GinGold, fontSize = 8.5.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The gradient darkens toward the bottom so the white title stays readable over any
        // poster.
        Box(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.95f))))
                .padding(horizontal = 4.dp, vertical = 4.dp)
        ) {
            Column {
                // The title is cut to one line with an ellipsis, so a long title cannot push the
                // year or grow the caption.
                Text(movie.displayTitle, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The year line is dropped when blank, leaving only the title.
                if (movie.displayYear.isNotBlank()) {
                    Text(movie.displayYear, color = Color.Gray, fontSize = 9.sp)
                }
            }
        }
    }
}
