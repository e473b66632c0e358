/*
 * Shows one person's page on TV. The screen collects the view model's state, starts a load for the
 * person id, and then shows a spinner, an error message or a grid. The grid opens with two
 * full-width rows, the person header and the filmography heading, followed by one card per movie
 * drawn through TvPersonFilmographyItem. A card click passes the title's id and display type up to
 * onNavigateToDetail. Back leaves the screen either through a key event or through the icon
 * button.
 */
package cz.evnonex.cinema.ui.tv.person

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.model.PersonDetail
import cz.evnonex.cinema.ui.common.MediaPosterCard
import cz.evnonex.cinema.ui.tv.detail.TvDetailBackKeyHandler
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurface

/**
 * Person page: header (photo, age text, birthplace, biography), then the filmography grid in the
 * order the repository gives it; a card opens that title's detail.
 */
@Composable
fun TvPersonScreen(
    personId: Int,
    personName: String,
    onNavigateToDetail: (Int, String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TvPersonViewModel = hiltViewModel(),
) {
    // Every new state emitted by the view model recomposes the screen, and loading, error and
    // filmography are all read from this one value.
    val uiState by viewModel.uiState.collectAsState()
    // The effect reruns only when personId changes, so recompositions do not reload; a new id
    // cancels the running effect and invokes TvPersonLoad for the new person.
    LaunchedEffect(personId) { TvPersonLoad(viewModel, personId)() }

    // The key handler sits on the whole column, so a back key that no inner element consumes
    // reaches onBack from anywhere on the screen.
    Column(
        modifier
            .fillMaxSize()
            .background(GinBackground)
            .onKeyEvent(TvDetailBackKeyHandler(onBack))
    ) {
        Row(
            Modifier.padding(start = 32.dp, top = 16.dp, end = 32.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = TvPersonBackIcon)
            Spacer(Modifier.width(8.dp))
            // Until the filmography arrives, the name passed in by the caller is shown; after
            // that, the loaded person's name replaces it.
            Text(uiState.filmography?.person?.name ?: personName, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        val filmography = uiState.filmography
        // Branch order matters: isLoading wins even if an older filmography is still present, and
        // a null filmography once loading has ended shows the error text.
        when {
            uiState.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = GinGold)
            }
            filmography == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // With no error message, this box shows an empty text.
                Text(uiState.error ?: "", color = Color.White)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(140.dp),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 44.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Spanning the full line keeps the header from being squeezed into one adaptive
                // 140 dp cell.
                item(span = { GridItemSpan(maxLineSpan) }) { TvPersonHeader(filmography.person) }
                item(span = { GridItemSpan(maxLineSpan) }, content = TvPersonFilmographyHeader)
                // Built each time the grid content runs and shared by every card item; the same
                // 140 dp serves as the card width and as the adaptive column minimum.
                val items = TvPersonFilmographyItem(filmography.movies, 140.dp, onNavigateToDetail)
                // The key joins id and media type, so a movie and a series with the same numeric
                // id stay separate items; a list holding the same pair twice gives duplicate keys,
                // which the lazy grid rejects.
                items(filmography.movies.size, key = { "${filmography.movies[it].id}_${filmography.movies[it].mediaType}" }) { index ->
                    with(items) { Content(index) }
                }
            }
        }
    }
}

/** One filmography card of the person grid: a poster card that opens the title. */
class TvPersonFilmographyItem(
    private val list: List<Movie>,
    private val cardWidth: Dp,
    private val onClick: ((Int, String) -> Unit)?,
) {
    /**
     * Called from a grid item with an index below the list size; any other index makes list[index]
     * throw.
     */
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val movie = list[index]
        // When onClick is null, the card still renders but a click does nothing.
        MediaPosterCard(
            movie = movie,
            cardWidth = cardWidth,
            modifier = Modifier,
            displayShadow = false,
            onClick = { onClick?.invoke(movie.id, movie.displayType) },
        )
    }
}

/**
 * Builds the header row: a fixed 160 by 240 dp photo beside a text column, where missing optional
 * fields are skipped instead of leaving blank lines.
 */
@Composable
private fun TvPersonHeader(person: PersonDetail) {
    Row(Modifier.padding(bottom = 8.dp)) {
        // The surface colour fills the rounded photo slot whenever no image is drawn over it.
        AsyncImage(
            model = person.profileUrl,
            contentDescription = person.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(width = 160.dp, height = 240.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(GinSurface),
        )
        Spacer(Modifier.width(24.dp))
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(person.name, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // ageText is shown whenever it is non-null, even if blank, unlike the two fields
            // below, which must also be non-blank.
            person.ageText?.let { Text(it, color = GinSand, fontSize = 14.sp) }
            person.placeOfBirth?.takeIf { it.isNotBlank() }?.let { Text(it, color = GinSand, fontSize = 14.sp) }
            // The spacer comes only with a biography, so a person without one gets no extra gap;
            // long biographies are cut at 8 lines.
            person.biography?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(4.dp))
                Text(it, color = Color.White.copy(alpha = 0.88f), fontSize = 13.sp, lineHeight = 18.sp, maxLines = 8)
            }
        }
    }
}
