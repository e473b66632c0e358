/*
 * Shows the parts of the current movie's collection as one lazy-list item: invoking the class with
 * a LazyItemScope lays out a padded column holding a poster row of detail.collectionParts, with
 * taps forwarded to onOpenMedia.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.MediaPosterRow

class CollectionPartsItem(
    private val detail: MovieDetail,
    private val onOpenMedia: (Int, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // The -20dp y offset draws the column higher without changing its measured height, so
            // it overlaps the item above.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .offset(x = 0.dp, y = (-20).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null collectionTitle falls back to the fixed heading; highlightedId carries
                // the current movie's id so its own entry can be set apart.
                MediaPosterRow(
                    detail.collectionTitle ?: "Трилогия / Все фильмы цикла",
                    detail.collectionParts,
                    cardWidth = 110.dp,
                    highlightedId = detail.id,
                    onClick = onOpenMedia
                )
            }
        }
    }
}
