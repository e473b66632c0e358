/*
 * Renders one shelf as a titled poster grid backed by TvCategoryViewModel. The screen starts a
 * load when categoryId first appears or changes. It then shows a spinner, an error with a retry
 * for the same id, or the grid, depending on UiState. Each card passes its movie's id and
 * displayType to onNavigateToDetail, and the back key goes to onBack.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinBronzeDark
import cz.evnonex.cinema.ui.tv.theme.GinGold

/**
 * The whole shelf of a Home row as a poster grid (the row's "ЕЩЁ / ТОП-200" card opens it).
 * The first card takes focus; a card opens the title.
 */
@Composable
fun TvCategoryScreen(
    categoryId: String,
    categoryTitle: String,
    onNavigateToDetail: (Int, String) -> Unit,
    onBack: () -> Unit,
    viewModel: TvCategoryViewModel = hiltViewModel(),
) {
    // The initial UiState already has isLoading set to true, so the spinner shows before load has
    // even started.
    val state by viewModel.uiState.collectAsState()
    // The effect is keyed on categoryId, so a new id calls load again, while recompositions with
    // the same id do not.
    LaunchedEffect(categoryId) {
        viewModel.load(categoryId)
    }
    BackHandler(onBack = onBack)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground),
    ) {
        Text(
            text = categoryTitle,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 24.dp, top = 20.dp, bottom = 12.dp),
        )
        // In a Column without weights, the Box gets the height left under the title, so the
        // spinner and the error are centred in that area.
        Box(modifier = Modifier.fillMaxSize()) {
            // Branches are checked in order, so isLoading wins over an error. The grid shows only
            // when neither applies, and an empty movies list gives an empty grid.
            when {
                state.isLoading -> CircularProgressIndicator(
                    color = GinGold,
                    modifier = Modifier.align(Alignment.Center),
                )
                state.error != null -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // state is a delegated property, which Kotlin cannot smart-cast, so !! is
                    // needed even though the branch condition checked error.
                    Text(text = state.error!!, color = Color.White, fontSize = 16.sp)
                    Spacer(Modifier.height(16.dp))
                    // Retry reloads the same id. load first resets to a loading state, so the
                    // spinner replaces this message.
                    Button(
                        onClick = { viewModel.load(categoryId) },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = GinGold,
                            contentColor = GinBronzeDark,
                        ),
                    ) {
                        Text("Повторить")
                    }
                }
                else -> {
                    // Keys join id and display type, so a film and a series with one id both show.
                    val gridKey = remember { KeySpanOrPropertySetter(23) }
                    // Adaptive makes as many columns as fit with each at least 140dp wide, and the
                    // leftover width is shared among them.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(140.dp),
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The key function returns Any?, hence the !!. The remembered gridKey is
                        // reused across recompositions. A lazy grid does not accept two items with
                        // the same key.
                        itemsIndexed(state.movies, key = { _, movie -> gridKey(movie)!! }) { index, movie ->
                            CategoryGridCard(
                                movie = movie,
                                requestFocus = index == 0,
                                onClick = { onNavigateToDetail(movie.id, movie.displayType) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Grid cell of [TvCategoryScreen]: the same 140×210 poster card as the Home rows. */
@Composable
fun CategoryGridCard(
    movie: Movie,
    requestFocus: Boolean,
    onClick: () -> Unit,
) {
    // requestFocus goes into the same MovieCard parameter that PosterCardRestart fills with
    // selected.
    MovieCard(movie, requestFocus, onClick)
}
