/*
 * Draws a movie's cast as one lazy-list item: the class keeps the MovieDetail and the actor click
 * callback, and invoking it with a LazyItemScope places one CastRow of detail.castList inside a
 * padded column.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.CastRow

class CastItem(
    private val detail: MovieDetail,
    private val onActorClick: (Int, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // The 16dp side padding matches the poster and season sections, so every row starts at
            // the same left edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Cast cards use 80dp, smaller than the 110dp poster rows. onActorClick receives
                // the member's id and name.
                CastRow("В главных ролях", detail.castList, cardWidth = 80.dp, onActorClick = onActorClick)
            }
        }
    }
}
