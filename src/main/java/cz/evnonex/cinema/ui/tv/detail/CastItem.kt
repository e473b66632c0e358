/*
 * Renders the cast section of a detail screen as one lazy-list item, wrapping a shared cast row in
 * a padded column.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.CastRow

@Composable
internal fun LazyItemScope.CastItem(
    detail: MovieDetail,
    onActorClick: (Int?, String?) -> Unit,
) {
    Column(
        Modifier.Companion
            .padding(horizontal = 44.dp, vertical = 6.dp)
    ) {
        // The cast list and actor-click callback pass through unchanged, and every card is a fixed
        // 100 dp wide.
        CastRow(
            title = "В главных ролях",
            cast = detail.castList,
            cardWidth = 100.dp,
            onActorClick = onActorClick,
        )
    }
}
