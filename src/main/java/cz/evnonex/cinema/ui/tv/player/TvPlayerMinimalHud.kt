/*
 * Draws a minimal player HUD in an animated-visibility scope: a top-left pill with the title and
 * optional episode details, and a bottom-right pill with the Russian-locale date and time. The
 * header text is cached until its inputs change. The clock text is derived from the shared nowMs
 * state, so it advances only when something writes to nowMs.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TvPlayerMinimalHud(
    private val title: String,
    private val subtitle: String,
    private val isSeries: Boolean,
    private val currentSeason: Int?,
    private val currentEpisode: Int?,
    private val nowMs: MutableLongState,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The keys list every input the builder reads, so the label is rebuilt whenever any of
            // them changes.
            val headerLabel = remember(title, subtitle, isSeries, currentSeason, currentEpisode) {
                buildString {
                    // A blank or whitespace-only title falls back to a generic series or film
                    // word, chosen by isSeries.
                    val baseTitle = title.trim().ifBlank { if (isSeries) "Сериал" else "Фильм" }
                    append(baseTitle)
                    val details = formatEpisodeSubtitle(
                        isSeries,
                        currentSeason,
                        currentEpisode,
                        subtitle,
                    )
                    // Details are parenthesised only when non-blank: title "T" with details "D"
                    // gives "T (D)", and blank details leave just "T".
                    if (details.isNotBlank()) append(" ($details)")
                }
            }

            val localeRu = remember { Locale("ru", "RU") }
            // Recomputed only when the clock crosses a 10-second bucket
            val dateTimeText = remember(nowMs.longValue / 10000) {
                // For example, 59,999 ms falls in bucket 5 and 60,000 ms in bucket 6, so the text
                // is rebuilt then. Fresh formatters read the latest nowMs value, not the bucket
                // start.
                val dateFormatter = SimpleDateFormat("EEEE, d MMMM", localeRu)
                val timeFormatter = SimpleDateFormat("HH:mm", localeRu)
                "${dateFormatter.format(Date(nowMs.longValue))} ||| ${timeFormatter.format(Date(nowMs.longValue))}"
            }

            // Modifier order matters: padding before background offsets the pill from the corner,
            // and padding after background spaces the text inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 18.dp, top = 14.dp)
                    .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(
                    text = headerLabel,
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The clock pill repeats the header styling in the opposite corner, but its text has
            // no line limit.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 18.dp, bottom = 14.dp)
                    .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(
                    text = dateTimeText,
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
