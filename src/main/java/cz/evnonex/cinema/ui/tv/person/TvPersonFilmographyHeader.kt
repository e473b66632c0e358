/*
 * A bold gold section title for the person filmography grid. It is defined as a composable
 * extension on LazyGridItemScope so it can be passed directly as grid item content, and its
 * padding separates it from the items above and below.
 */
package cz.evnonex.cinema.ui.tv.person

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.ui.tv.theme.GinGold

val TvPersonFilmographyHeader: @Composable LazyGridItemScope.() -> Unit = {
    Text(
        "Фильмография (по рейтингу IMDb)",
        color = GinGold,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
    )
}
