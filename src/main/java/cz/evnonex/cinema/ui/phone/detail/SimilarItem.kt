/*
 * Shows titles similar to the current one as one lazy-list item: invoking the class with a
 * LazyItemScope lays out a padded column with a poster row of detail.similarList, sending each
 * tapped title's id and string to onOpenMedia.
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

class SimilarItem(
    private val detail: MovieDetail,
    private val onOpenMedia: (Int, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // The -10dp y offset draws this row 10dp higher without shrinking its slot, a smaller
            // shift than the -20dp of the collection row, and both use the same 16dp side padding
            // and 110dp card width.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .offset(x = 0.dp, y = (-10).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The heading depends on isTV. Unlike the collection row, no highlightedId is
                // passed here, so no card is marked.
                MediaPosterRow(
                    title = if (detail.isTV) "Похожие сериалы" else "Похожие фильмы",
                    items = detail.similarList,
                    cardWidth = 110.dp,
                    onClick = onOpenMedia
                )
            }
        }
    }
}
