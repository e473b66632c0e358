/*
 * Shows a modal picker that lists a movie's trailer options as focusable rows and hands the chosen
 * option to TvTrailerOpener. Each row keeps its own focus flag, set through tvClickable, and that
 * flag drives the row's background, border, icon tint and subtitle colour. The caller's
 * FocusRequester is attached only to the first row, and a LaunchedEffect uses it once the dialog
 * content has been composed.
 */
package cz.evnonex.cinema.ui.tv.detail

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.player.TvTrailerOpener
import cz.evnonex.cinema.ui.tv.theme.tvClickable

/**
 * With an empty options list no row carries firstItem, and the dialog shows only the two header
 * lines.
 */
@Composable
internal fun TrailerPickerDialog(
    movieTitle: String,
    options: List<TrailerOption>,
    firstItem: FocusRequester,
    onDismiss: () -> Unit,
    onPlayEmbed: (url: String, title: String) -> Unit,
    context: Context
) {
    // Dialog calls onDismiss on back or on a tap outside, but it does not hide itself; it stays up
    // until the caller stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        // Clip comes before background so the fill follows the 14dp corners, and padding comes
        // last so the content is inset inside the border.
        Column(
            modifier = Modifier
                .width(480.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(GinSurface)
                .border(1.dp, GinBronze, RoundedCornerShape(14.dp))
                .padding(20.dp)
        ) {
            Text("Трейлеры к фильму", color = GinGoldLight, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(movieTitle, color = GinSand, fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp, bottom = 14.dp))

            // Each remember in this loop is tied to the row's position, so if options changed
            // while the dialog is open, a focus flag would stay with the index and not with the
            // option.
            options.forEachIndexed { idx, opt ->
                var idFocused by remember { mutableStateOf(false) }
                // One shape object serves both clip and border, so the focus outline follows the
                // clipped corners.
                val shape = RoundedCornerShape(10.dp)
                // The outer vertical padding sits outside the clip and background, which leaves
                // uncoloured gaps between rows. The inner padding comes after tvClickable, so the
                // padded area is part of the click target.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clip(shape)
                        .background(if (idFocused) GinBronze else GinSurfaceAlt)
                        .border(1.dp, if (idFocused) GinGoldLight else Color.Transparent, shape)
                        // Only the first option gets the requester, so initial focus lands on the
                        // dubbed trailer.
                        .then(if (idx == 0) Modifier.focusRequester(firstItem) else Modifier)
                        .tvClickable(
                            { idFocused = it },
                            onClick = TvTrailerOpener(
                                // The dialog is dismissed before playback is requested, so the picker
                                // is already closed when onPlayEmbed runs.
                                onDismiss,
                                opt,
                                // The video key and the movie title are passed, not the option title.
                                onPlayEmbed, movieTitle, context,
                            ),
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // No content description is given, so the title and subtitle text describe the
                    // row.
                    Icon(
                        opt.icon, null,
                        tint = if (idFocused) Color.White else GinGold,
                        modifier = Modifier.size(22.dp)
                    )
                    Spacer(Modifier.width(14.dp))
                    // weight(1f) gives the text column the width left after the icon and spacer.
                    Column(Modifier.weight(1f)) {
                        Text(opt.title,    color = Color.White,   fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        // Only the focused row's subtitle turns from grey to sand. The title stays
                        // white on every row.
                        Text(opt.subtitle, color = if (idFocused) GinSand else Color.Gray, fontSize = 11.sp)
                    }
                }
            }
        }
    }
    // Keyed on Unit, so focus moves to the first option once when the dialog enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        // This runs after the first composition, when row 0 already has firstItem attached.
        TrailerPickerFocusLambda(firstItem)()
    }
}
