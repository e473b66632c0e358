/*
 * Builds the phone search page: a query field, five scrollable rows of filter chips and a results
 * panel, all driven by the TvSearchViewModel. SearchScreen keeps the typed text in local state and
 * forwards each edit through search, while every filter value, the results and the loading flag
 * come from view-model flows collected as Compose state. Filter chips write back either through
 * the view model's toggle methods or by assigning the selected type and sort flows directly.
 * PhoneSearchFilterChip draws every chip, and PhoneSearchResultCard draws each cell of the
 * three-column result grid.
 */
package cz.evnonex.cinema.ui.phone.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.search.AVAILABLE_COUNTRIES
import cz.evnonex.cinema.ui.tv.search.AVAILABLE_GENRES
import cz.evnonex.cinema.ui.tv.search.AVAILABLE_YEARS
import cz.evnonex.cinema.ui.tv.search.DEFAULT_SELECTED_COUNTRIES
import cz.evnonex.cinema.ui.tv.search.SearchSortOrder
import cz.evnonex.cinema.ui.tv.search.SearchTypeFilter
import cz.evnonex.cinema.ui.tv.search.TvSearchViewModel

/**
 * Stateless chip: the caller decides what is selected and what a click does. Colours come from
 * three when blocks where isSelected is checked first, so a chip that is both selected and accent
 * is drawn gold with black text, and the accent look shows only when it is not selected.
 */
@Composable
fun PhoneSearchFilterChip(text: String, isSelected: Boolean, isAccent: Boolean = false, onClick: () -> Unit) {
    val shape = RoundedCornerShape(6.dp)
    val bgColor = when {
        isSelected -> Color(0xFFD4AF37)
        isAccent -> Color(0xFF331515)
        else -> Color(0xFF1E1E1E)
    }
    val borderColor = when {
        isSelected -> Color(0xFFD4AF37)
        isAccent -> Color(0xFF551515)
        else -> Color(0xFF333333)
    }
    val textColor = when {
        isSelected -> Color.Black
        isAccent -> Color(0xFFFF6B6B)
        else -> Color.LightGray
    }
    
    // Clip comes before background and border so both follow the rounded shape. Clickable is
    // placed before the padding, so the padded area around the text also responds to taps.
    Box(
        modifier = Modifier
            .clip(shape)
            .background(bgColor)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
        )
    }
}

/**
 * onMovieClick receives the result's id and its displayType. The view model defaults to the
 * Hilt-provided instance scoped to the current navigation entry.
 */
@Composable
fun SearchScreen(
    onMovieClick: (Int, String) -> Unit,
    viewModel: TvSearchViewModel = hiltViewModel()
) {
    // The field text lives only here. The view model hears about it through search,
    // so every change to this value must also be sent there.
    var searchQuery by remember { mutableStateOf("") }
    // Each collectAsState recomposes the screen whenever its flow emits, so chip highlights and
    // the results panel always show the view model's current values.
    val results by viewModel.results.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val selectedType by viewModel.selectedType.collectAsState()
    val selectedGenres by viewModel.selectedGenres.collectAsState()
    val selectedYears by viewModel.selectedYears.collectAsState()
    val selectedCountries by viewModel.selectedCountries.collectAsState()
    val selectedSort by viewModel.selectedSort.collectAsState()

    // True when any filter differs from its default
    val hasActiveFilters = selectedType != SearchTypeFilter.ALL || 
                           selectedGenres.isNotEmpty() || 
                           selectedYears.isNotEmpty() || 
                           selectedCountries != DEFAULT_SELECTED_COUNTRIES || 
                           selectedSort != SearchSortOrder.RATING

    // Keyed on Unit, this runs once each time the screen enters composition, not on recomposition,
    // so every visit starts with an empty field and a reset view model and the two stay in step.
    LaunchedEffect(Unit) {
        searchQuery = ""
        viewModel.resetSearch()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0A0A)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Search query field
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { 
                searchQuery = it
                viewModel.search(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            placeholder = { Text("Поиск фильмов и актёров", color = Color.Gray) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = Color.Gray, modifier = Modifier.size(18.dp)) },
            trailingIcon = {
                if (searchQuery.isNotEmpty()) {
                    // The clear button exists only while there is text; it empties the field and
                    // sends an empty query so the view model matches the field.
                    IconButton(onClick = {
                        searchQuery = ""
                        viewModel.search("")
                    }) {
                        Icon(Icons.Default.Clear, contentDescription = null, tint = Color.Gray)
                    }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = Color(0xFFD4AF37),
                focusedBorderColor = Color(0xFFD4AF37),
                unfocusedBorderColor = Color.DarkGray
            )
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // FILTER CHIPS: TYPE
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The reset chip leads the type row only while some filter is off its default. It
                // calls clearFilters but leaves searchQuery alone, so typed text survives a reset;
                // once the filters read as defaults again the chip disappears on the next
                // recomposition.
                if (hasActiveFilters) {
                    item {
                        PhoneSearchFilterChip(
                            text = "✕ Сброс",
                            isSelected = false,
                            isAccent = true,
                            onClick = {
                                viewModel.clearFilters()
                            }
                        )
                    }
                }
                // One chip per enum constant. Assigning selectedType.value replaces the previous
                // choice, so exactly one type is highlighted at a time.
                items(SearchTypeFilter.entries.toList()) { type ->
                    PhoneSearchFilterChip(
                        text = type.title,
                        isSelected = selectedType == type,
                        onClick = {
                            viewModel.selectedType.value = type
                        }
                    )
                }
            }

            // FILTER CHIPS: GENRE
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is a lazy item itself, so it scrolls away together with the chips
                // rather than staying pinned.
                item {
                    Text("Жанр:", color = Color.Gray, fontSize = 11.sp)
                }
                // A genre chip is highlighted when its id is in selectedGenres; toggleGenre is
                // given the id, not the display name.
                items(AVAILABLE_GENRES) { genre ->
                    PhoneSearchFilterChip(
                        text = genre.name,
                        isSelected = selectedGenres.contains(genre.id),
                        onClick = {
                            viewModel.toggleGenre(genre.id)
                        }
                    )
                }
            }

            // FILTER CHIPS: YEARS
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                item {
                    Text("Год:", color = Color.Gray, fontSize = 11.sp)
                }
                // Each year string serves both as the chip label and as the value matched against
                // selectedYears and passed to toggleYear.
                items(AVAILABLE_YEARS) { year ->
                    PhoneSearchFilterChip(
                        text = year,
                        isSelected = selectedYears.contains(year),
                        onClick = {
                            viewModel.toggleYear(year)
                        }
                    )
                }
            }

            // FILTER CHIPS: COUNTRIES
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                item {
                    Text("Страна:", color = Color.Gray, fontSize = 11.sp)
                }
                // Countries are matched and toggled by code, while the chip shows the name.
                items(AVAILABLE_COUNTRIES) { country ->
                    PhoneSearchFilterChip(
                        text = country.name,
                        isSelected = selectedCountries.contains(country.code),
                        onClick = {
                            viewModel.toggleCountry(country.code)
                        }
                    )
                }
            }

            // FILTER CHIPS: SORT
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                item {
                    Text("Сортировка:", color = Color.Gray, fontSize = 11.sp)
                }
                // Sort works like the type row: a single value set directly on the flow, so only
                // one order is highlighted.
                items(SearchSortOrder.entries.toList()) { sortOrder ->
                    PhoneSearchFilterChip(
                        text = sortOrder.title,
                        isSelected = selectedSort == sortOrder,
                        onClick = {
                            viewModel.selectedSort.value = sortOrder
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(6.dp))

        // Main Panel (Results)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Loading wins over everything else, so any earlier results are hidden behind the
            // spinner until isLoading turns false.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFFD4AF37)
                )
            } else if (results.isEmpty()) {
                // The prompt appears only when nothing has been asked for. For example, a query of
                // only spaces with default filters counts as blank and shows the prompt, while the
                // same spaces with one genre chosen show the not-found message.
                val msg = if (searchQuery.isBlank() && !hasActiveFilters) {
                    "Введите название или выберите фильтры выше"
                } else {
                    "Ничего не найдено"
                }
                Text(
                    text = msg,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            } else {
                // Three fixed columns split the width left after the 16 dp side padding and two 8
                // dp gaps, and each card's 2:3 ratio then sets its height.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The id and the title's real media type are passed on for the detail route.
                    items(results) { item ->
                        PhoneSearchResultCard(
                            item = item,
                            onClick = { onMovieClick(item.id, item.displayType) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Search result card: the poster with a film/series badge and the rating, and the title on a
 * flat bar.
 */
@Composable
fun PhoneSearchResultCard(item: Movie, onClick: () -> Unit) {
    // A title counts as a series if either displayType or mediaType equals "tv"; anything else is
    // labelled a film.
    val isSeries = item.displayType == "tv" || item.mediaType == "tv"
    // The 2:3 aspect ratio derives the card's height from the cell width. The clip precedes
    // background and clickable so the fill and the ripple keep the rounded corners.
    Box(
        modifier = Modifier.aspectRatio(2f/3f).clip(RoundedCornerShape(6.dp)).background(Color(0xFF1A1A1A)).clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The small poster is preferred; a null or blank posterUrlSmall falls back to posterUrl.
        // Crop fills the card and trims whatever does not fit the 2:3 frame.
        AsyncImage(model = item.posterUrlSmall?.takeIf { it.isNotBlank() } ?: item.posterUrl, contentDescription = item.displayTitle, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The type badge sits in the top-left corner, blue for a series and dark for a film.
        Box(modifier = Modifier.align(Alignment.TopStart).padding(4.dp).background(if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f), RoundedCornerShape(3.dp)).padding(horizontal = 4.dp, vertical = 1.dp)) {
            Text(if (isSeries) "Сериал" else "Фильм", color = if (isSeries) Color(0xFF93C5FD) else Color(0xFFE9DCB8), fontSize = 8.sp, fontWeight = FontWeight.Bold)
        }
        // The rating badge is drawn only when ratingFormatted has visible text, so an empty rating
        // leaves the top-right corner bare.
        if (!item.ratingFormatted.isBlank()) {
            Box(modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(3.dp)).padding(horizontal = 3.dp, vertical = 1.dp)) {
                Text(item.ratingFormatted, color = Color(0xFFD4AF37), fontSize = 8.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The title bar spans the bottom edge over the poster. One line with an ellipsis keeps
        // long titles from growing the bar and covering the image.
        Box(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(Color.Black.copy(alpha = 0.75f)).padding(4.dp)) {
            Text(item.displayTitle, color = Color.White, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
