/*
 * Provides a lazy-list item that shows a dimmed loading message for the episode list, padded to
 * sit among episode rows.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.ui.tv.theme.GinSand

/**
 * The LazyItemScope receiver means it runs only inside a lazy list item; alpha 0.7 dims the theme
 * colour.
 */
internal val EpisodesLoadingItem: @Composable LazyItemScope.() -> Unit = {
    // 'Loading' shown as a list item rather than a separate spinner.
    Text(
        "Загрузка серий...",
        color = GinSand.copy(alpha = 0.7f),
        fontSize = 13.sp,
        modifier = androidx.compose.ui.Modifier.padding(
            start = 24.dp, top = 2.dp, bottom = 6.dp,
        ),
    )
}
