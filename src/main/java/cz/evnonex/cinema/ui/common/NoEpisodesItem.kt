package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Lazy-list item text, same colour and size as NoSubtitlesItem but without padding.
 */
internal val NoEpisodesItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Список серий недоступен",
        color = Color(0xFF8A8577),
        fontSize = 13.sp,
    )
}
