package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shares colour and size with NoEpisodesItem; 8.dp vertical padding sets it apart from
 * neighbouring rows.
 */
internal val NoSubtitlesItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Этот источник не отдаёт субтитров",
        color = Color(0xFF8A8577),
        fontSize = 13.sp,
        modifier = androidx.compose.ui.Modifier.padding(vertical = 8.dp),
    )
}
