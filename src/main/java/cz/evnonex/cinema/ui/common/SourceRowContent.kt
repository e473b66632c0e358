/*
 * Lays out one source inside a caller's Row: flag emoji, a fixed gap, then a column filling the
 * rest with the white label over a sand-coloured badge.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.theme.GinSand

/** Button content of a source row: flag, label and an optional quality/stream badge. */
@Composable
fun RowScope.SourceRowContent(source: PlayerSource) {
    Text(source.flagEmoji, fontSize = 18.sp)
    Spacer(Modifier.width(10.dp))
    // weight(1f) comes from the RowScope receiver and gives the column whatever width the flag and
    // spacer leave.
    Column(Modifier.weight(1f)) {
        Text(source.label, fontWeight = FontWeight.Medium, fontSize = 14.sp,
            color = Color.White)
        // Example: quality "1080p" plus a direct stream gives "1080p · прямой поток"; with
        // neither, the list joins to an empty string.
        val badge = listOfNotNull(
            source.quality,
            if (source.hasDirectStream) "прямой поток" else null
        ).joinToString(" · ")
        // isNotBlank also hides a badge made only of a blank quality string.
        if (badge.isNotBlank()) Text(badge, fontSize = 11.sp, color = GinSand)
    }
}
