/*
 * Renders the similar-titles section of a detail screen as one lazy-list item, choosing a series
 * or film heading by detail.isTV and forwarding card clicks to onOpenMedia.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.MediaPosterRow

@Composable
internal fun LazyItemScope.SimilarItem(
    detail: MovieDetail,
    onOpenMedia: (Int?, String) -> Unit,
) {
    Column(
        Modifier.Companion
            .padding(horizontal = 44.dp, vertical = 6.dp)
    ) {
        // At most the first 50 similar titles are shown, and shorter lists pass through whole.
        MediaPosterRow(
            title = if (detail.isTV) "Похожие сериалы" else "Похожие фильмы",
            items = detail.similarList.take(50),
            cardWidth = 130.dp,
            onClick = onOpenMedia,
        )
    }
}
