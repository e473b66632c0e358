/*
 * Renders a collection section of a detail screen as one lazy-list item: a heading, then a
 * horizontal row with a poster card for each collection part. Each card gets a PartClickAction,
 * which opens that part through onOpenMedia unless it is the title already shown.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.MediaPosterCard
import cz.evnonex.cinema.ui.common.RowSectionTitle

@Composable
internal fun LazyItemScope.CollectionItem(
    detail: MovieDetail,
    onOpenMedia: (Int?, String) -> Unit,
) {
    Column(
        Modifier.Companion
            .padding(horizontal = 44.dp, vertical = 6.dp)
    ) {
        // A fixed heading is used when the detail has no collection title.
        RowSectionTitle(detail.collectionTitle ?: "Франшиза / Все части")

        Spacer(Modifier.Companion.height(8.dp))

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            // A part counts as current only if both its id and its type match. For example, detail
            // id 10 with isTV true matches part 10 only when that part's displayType is "tv".
            items(
                detail.collectionParts
            ) { part ->
                val isCurrent = part.id == detail.id && part.displayType == (if (detail.isTV) "tv" else "movie")
                MediaPosterCard(
                    part,
                    130.dp, Modifier, isCurrent,
                    PartClickAction(isCurrent, onOpenMedia, part),
                )
            }
        }
    }
}
