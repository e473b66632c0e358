/*
 * Renders one of several Compose UI pieces for the phone app, chosen by the integer `classId`
 * given at construction. Case 0 shows the profile screen with a back action. Cases 1 to 5 and
 * every other value each draw one item of a lazy list or grid: a movie poster card, a category
 * row, a phone movie card or a category grid card. In those cases the two stored fields are reused
 * as the backing list and the movie-click callback. Each item case first works out which inputs
 * changed, then either composes the item or skips to the end of its group.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.ui.common.MediaPosterRowLambda
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.phone.home.PhoneCategoryRow
import cz.evnonex.cinema.ui.phone.home.PhoneMovieCard
import cz.evnonex.cinema.ui.phone.profile.ProfileScreen
import cz.evnonex.cinema.ui.tv.home.CategoryGridCard
import cz.evnonex.cinema.ui.tv.theme.GinGold

/**
 * Shared body for several composable lambdas, selected by [classId].
 * In case 0 the fields hold the nav controller and the update view model;
 * in the other cases they hold the item list and the item click callback.
 */
class MainActivityPhoneAppLambda(
    val navController: Any?,
    val updateViewModel: Any?,
    val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * The four parameters are the item or content scope, the item index, the active Composer and
     * its change bitmask. Each case casts them to the types it expects, so a mismatched argument
     * throws ClassCastException. Every case ends by returning Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Only 0 through 4 have their own branch; any other classId, including negative ones,
        // falls to the else branch.
        when (classId) {
            // This branch reads only p3 and p4; the scope and index arguments are ignored.
            0 -> {
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    // Trace start and end are each guarded by isTraceInProgress, so they are
                    // called as a pair or not at all.
                    traceEventStart(1335516996, changed, -1, "cz.evnonex.cinema.ui.phone.PhoneApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:360)")
                }
                val controller = navController as NavHostController
                // Keyed on the controller, the back lambda keeps the same instance across
                // recompositions until the controller object changes; each call pops one
                // back-stack entry.
                val onBack: () -> Unit = remember(controller) {
                    { controller.popBackStack() }
                }
                // The second argument is passed as null, and updateViewModel must hold an
                // UpdateViewModel here or the cast fails.
                ProfileScreen(onBack, null, updateViewModel as UpdateViewModel)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }

            1 -> {
                val itemScope = p1 as LazyGridItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                var dirty = changed
                // When the caller leaves bits 1–2 (mask 6) unset, the composer is asked whether
                // the scope changed: 4 means changed, 2 means same.
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changed(itemScope)) 4 else 2
                }
                // Bits 4–5 (mask 48) follow the same scheme for the index: 32 means changed, 16
                // means same.
                if ((changed and 48) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                // The body runs unless bits 2 and 16 are both set, bit 128 is set and bit 1 is
                // clear. Example: changed = 128 with nothing changed gives dirty = 146, 146 and
                // 147 = 146, so false is passed and the item may be skipped. If the index changed,
                // dirty = 162, 162 and 147 = 130, so the body runs.
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1117249557, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")
                    }
                    // The navController field must hold a list whose element at index is a Movie;
                    // an index outside the list throws.
                    val item = (navController as List<*>)[index] as Movie
                    val onMovieClick = updateViewModel as (Movie, Any?) -> Unit
                    // The item counts as a series when either field equals "tv", even if the other
                    // holds something else.
                    val isSeries = item.displayType == "tv" || item.mediaType == "tv"
                    // The click wrapper is built again only when the callback or the item changes,
                    // so the clickable modifier keeps a stable lambda between recompositions.
                    val onClick = remember(onMovieClick, item) { MediaPosterRowLambda(onMovieClick, item, 2) }
                    // The card keeps a 2:3 shape. The clip is applied before the background and
                    // border so that both follow the rounded corners, and the whole card takes the
                    // click.
                    Box(
                        modifier = Modifier.aspectRatio(2f/3f).clip(RoundedCornerShape(8.dp)).background(Color(0xFF181818)).border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp)).clickable(onClick = onClick),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AsyncImage(
                            model = item.posterUrlSmall?.takeIf { it.isNotBlank() } ?: item.posterUrl,
                            contentDescription = item.displayTitle,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // A type badge is drawn in the top-left corner, with its background and
                        // text colour switched by isSeries.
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
                        // The rating badge is drawn only when the formatted rating has
                        // non-whitespace text.
                        if (!item.ratingFormatted.isBlank()) {
                            Box(
                                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).background(
                                    Color.Black.copy(alpha = 0.75f),
                                    RoundedCornerShape(4.dp)
                                ).padding(horizontal = 4.dp, vertical = 1.dp)
                            ) {
                                Text(item.ratingFormatted, color = GinGold, fontSize = 8.5.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        // A strip along the bottom edge fades from transparent to almost opaque
                        // black behind the title block.
                        Box(
                            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
                                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.95f))))
                                .padding(horizontal = 4.dp, vertical = 4.dp)
                        ) {
                            Column {
                                // Long titles are cut to one line and end with an ellipsis.
                                Text(item.displayTitle, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // The year line is left out entirely when displayYear is blank.
                                if (item.displayYear.isNotBlank()) {
                                    Text(item.displayYear, color = Color.Gray, fontSize = 9.sp)
                                }
                            }
                        }
                    }

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // On the skip path, the composer keeps what it drew last time for this item.
                    composer.skipToGroupEnd()
                }
            }

            // The lazy-list variant reads the navController field as a list of Category and draws
            // one row per index.
            2 -> {
                val itemScope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changed(itemScope)) 4 else 2
                }
                if ((changed and 48) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
                    }
                    val category = (navController as List<*>)[index] as Category
                    // A category with no items draws nothing, so its slot in the list is empty.
                    if (category.items.isNotEmpty()) {
                        PhoneCategoryRow(
                            category,
                            updateViewModel as (Movie, Any?) -> Unit
                        )
                    }

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // The lazy-list variant for single movies hands drawing to PhoneMovieCard.
            3 -> {
                val itemScope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changed(itemScope)) 4 else 2
                }
                if ((changed and 48) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
                    }
                    val movie = (navController as List<*>)[index] as Movie
                    val onMovieClick = updateViewModel as (Movie, Any?) -> Unit
                    // The card gets a remembered click wrapper tagged 3, rebuilt only when the
                    // callback or movie changes.
                    PhoneMovieCard(
                        movie,
                        remember(onMovieClick, movie) { MediaPosterRowLambda(onMovieClick, movie, 3) }
                    )

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // This grid card matches case 1 in layout but has 6dp corners, no border, a solid
            // bottom bar instead of a gradient, no year line and a fixed rating colour.
            4 -> {
                val itemScope = p1 as LazyGridItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changed(itemScope)) 4 else 2
                }
                if ((changed and 48) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1117249557, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")
                    }
                    val item = (navController as List<*>)[index] as Movie
                    val onMovieClick = updateViewModel as (Movie, Any?) -> Unit
                    val isSeries = item.displayType == "tv" || item.mediaType == "tv"
                    // The wrapper here is tagged 4; it is otherwise remembered the same way as in
                    // case 1.
                    val onClick = remember(onMovieClick, item) { MediaPosterRowLambda(onMovieClick, item, 4) }
                    Box(
                        modifier = Modifier.aspectRatio(2f/3f).clip(RoundedCornerShape(6.dp)).background(Color(0xFF1A1A1A)).clickable(onClick = onClick),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AsyncImage(model = item.posterUrlSmall?.takeIf { it.isNotBlank() } ?: item.posterUrl, contentDescription = item.displayTitle, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        Box(modifier = Modifier.align(Alignment.TopStart).padding(4.dp).background(if (isSeries) Color(0xFF1E3A8A).copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f), RoundedCornerShape(3.dp)).padding(horizontal = 4.dp, vertical = 1.dp)) {
                            Text(if (isSeries) "Сериал" else "Фильм", color = if (isSeries) Color(0xFF93C5FD) else Color(0xFFE9DCB8), fontSize = 8.sp, fontWeight = FontWeight.Bold)
                        }
                        // As in case 1, an all-blank rating hides the top-right badge.
                        if (!item.ratingFormatted.isBlank()) {
                            Box(modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(3.dp)).padding(horizontal = 3.dp, vertical = 1.dp)) {
                                Text(item.ratingFormatted, color = Color(0xFFD4AF37), fontSize = 8.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        // A solid translucent bar sits under the single-line title.
                        Box(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(Color.Black.copy(alpha = 0.75f)).padding(4.dp)) {
                            Text(item.displayTitle, color = Color.White, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // The catch-all branch draws indexed grid items with CategoryGridCard.
                val itemScope = p1 as LazyGridItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = dirty or if (composer.changed(itemScope)) 4 else 2
                }
                if ((changed and 48) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1942245546, dirty, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:576)")
                    }
                    val movie = (navController as List<*>)[index] as Movie
                    val onMovieClick = updateViewModel as (Movie, Any?) -> Unit
                    // The second argument is true only for the first item, where index equals 0.
                    CategoryGridCard(
                        movie,
                        index == 0,
                        remember(onMovieClick, movie) { MediaPosterRowLambda(onMovieClick, movie, 5) }
                    )

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch, the skipped ones included, reaches this return.
        return Unit
    }
}
