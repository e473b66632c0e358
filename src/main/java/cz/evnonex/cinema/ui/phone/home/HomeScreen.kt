/*
 * Builds the phone home screen from the shared TV home view model's uiState. HomeScreen lays out
 * one LazyColumn: a chip row that calls the navigation callbacks, a spinner, an optional error
 * line, and one PhoneCategoryRow for each category. Each row fills a LazyRow with PhoneMovieCard
 * posters, and a tap passes the movie's id and displayType to onMovieClick. QuickNavChip draws
 * each chip as a translucent rounded box with an icon and a label.
 */
package cz.evnonex.cinema.ui.phone.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.phone.catalog.CatalogTab
import cz.evnonex.cinema.ui.phone.catalog.PosterCard
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight

/**
 * Home: quick links to search, the catalog tabs, history and favorites, then one row per shelf the
 * backend lists. The view model loads the shelves when it is created.
 */
@Composable
fun HomeScreen(
    onMovieClick: (Int, String) -> Unit,
    onSearchClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onMoviesClick: () -> Unit,
    onSeriesClick: () -> Unit,
    onCartoonsClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TvHomeViewModel = hiltViewModel(),
) {
    // collectAsState makes each new uiState emission recompose the list, so isLoading, error and
    // categories are all read from the same snapshot.
    val state by viewModel.uiState.collectAsState()

    // The chips, spinner, error and shelves are all items of this one LazyColumn, so they scroll
    // together; the 16dp bottom padding keeps the last shelf off the edge.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(Color(0xFF0A0A0A)),
        contentPadding = PaddingValues(bottom = 16.dp)
    ) {
        item {
            // horizontalScroll lets the six chips scroll sideways on narrow screens; padding comes
            // after it in the chain, so the 12dp inset scrolls along with the chips.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                QuickNavChip(Icons.Default.Search, "Поиск", onSearchClick)
                // The catalog chips reuse each CatalogTab's icon and title, so a change to a tab
                // also changes its chip.
                QuickNavChip(CatalogTab.MOVIES.icon, CatalogTab.MOVIES.title, onMoviesClick)
                QuickNavChip(CatalogTab.SERIES.icon, CatalogTab.SERIES.title, onSeriesClick)
                QuickNavChip(CatalogTab.CARTOONS.icon, CatalogTab.CARTOONS.title, onCartoonsClick)
                QuickNavChip(Icons.Default.History, "История", onHistoryClick)
                QuickNavChip(Icons.Default.Favorite, "Избранное", onFavoritesClick)
            }
        }
        // Shelves from an earlier load stay on screen while a new load runs.
        if (state.isLoading && state.categories.isEmpty()) {
            item {
                // The 32dp padding gives the spinner room while the list has no shelves below it.
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = GinGold)
                }
            }
        }
        // The error line is independent of the spinner and the shelves. With an error, no shelves
        // and a load running, both the spinner and the error appear.
        state.error?.let { error ->
            item {
                Text(error, color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
            }
        }
        // Items are not keyed, so each shelf is tracked by its position in categories.
        items(state.categories) { category ->
            // A category with no items still holds its index in the list but emits
            // nothing.
            if (category.items.isNotEmpty()) {
                PhoneCategoryRow(
                    category,
                    onMovieClick
                )
            }
        }
    }
}

/**
 * One shelf: its title over a horizontal row of poster cards.
 */
@Composable
fun PhoneCategoryRow(category: Category, onMovieClick: (Int, String) -> Unit) {
    // The 6dp vertical padding separates stacked shelves.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(
            category.title,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
        // This LazyRow nests inside the LazyColumn item without trouble, because the two scroll in
        // different directions.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(category.items) { movie ->
                // The click carries the title's real media type (displayType also checks the air
                // date, which a missing media_type would hide).
                // Keyed on the callback and the item, so the click handler is rebuilt only
                // when one of them changes.
                PhoneMovieCard(
                    movie,
                    remember(onMovieClick, movie) { { onMovieClick(movie.id, movie.displayType) } }
                )
            }
        }
    }
}

@Composable
fun PhoneMovieCard(movie: Movie, onClick: () -> Unit) {
    // The fixed 110dp width gives every card in a shelf the same width, whatever the poster.
    PosterCard(movie, onClick, Modifier.width(110.dp))
}

/**
 * Declared on RowScope, so it can only be called inside a Row, although its body uses no RowScope
 * member.
 */
@Composable
fun RowScope.QuickNavChip(icon: ImageVector, label: String, onClick: () -> Unit) {
    // clip comes before background and clickable, so the fill and the touch feedback follow the
    // 8dp corners. padding comes last, so the padded area is also clickable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White.copy(alpha = 0.08f))
            .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the label next to the icon already names the chip.
        Icon(icon, contentDescription = null, tint = GinGoldLight, modifier = Modifier.size(14.dp))
        // The 4dp spacer is the gap between the icon and the label.
        Spacer(modifier = Modifier.size(4.dp))
        Text(label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}
