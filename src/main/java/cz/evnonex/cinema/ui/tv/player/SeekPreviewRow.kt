/*
 * Draws a row of three seek previews from the player UI state: the frame and time 10 s before the
 * seek target, the target itself in a larger gold-bordered card, and the frame and time 10 s after
 * it. Each card shows its bitmap when the state has one. The times under the cards are computed
 * from seekTargetMs, clamped to zero and, when the duration is known, to the duration. Because it
 * extends AnimatedVisibilityScope, it can only be called from inside AnimatedVisibility content.
 */
package cz.evnonex.cinema.ui.tv.player

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AnimatedVisibilityScope.SeekPreviewRow(
    uiState: TvPlayerViewModel.PlayerUiState,
) {
    // Setting canFocus = false on the row and on every card and column keeps D-pad focus from
    // landing on the preview, so directional keys stay with whatever already owns focus.
    Row(modifier = Modifier.focusProperties { canFocus = false }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // A zero or negative durationMs means the length is not known yet, and Long.MAX_VALUE then
        // leaves the later time uncapped. For example, durationMs 0 with a target of 30,000 shows
        // 40,000 under the right card.
        val durationForMeta: Long = uiState.durationMs.takeIf { number ->
            number > 0
        } ?: Long.MAX_VALUE
        // Position 10 s before the seek target
        Column(modifier = Modifier.focusProperties { canFocus = false }, horizontalAlignment = Alignment.CenterHorizontally) {
            Card(shape = RoundedCornerShape(6.dp), colors = CardDefaults.cardColors(containerColor = Color.Black), border = BorderStroke(1.dp, Color(0x66FFFFFF)), modifier = Modifier.width(84.dp).height(48.dp).focusProperties { canFocus = false }) {
                Box {
                    // Box stacks its children in order, so the frame is drawn first and the
                    // centred label over it. Before a frame arrives, only the label on the black
                    // card shows.
                    SeekFrame(uiState.seekThumbnailPrev)
                    Column(modifier = Modifier.focusProperties { canFocus = false }.fillMaxSize().padding(horizontal = 8.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text(text = "−10s", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.background(LabelScrim))
                    }
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            // The value is clamped at zero so that a target near the start shows no negative time:
            // a target of 4,000 ms gives -6,000, which is shown as 0.
            Text(text = formatTime((uiState.seekTargetMs - 10_000L).coerceAtLeast(0L)), color = Color(0xCCFFFFFF), fontSize = 10.sp)
        }
        // Current seek target, larger and highlighted
        Column(modifier = Modifier.focusProperties { canFocus = false }, horizontalAlignment = Alignment.CenterHorizontally) {
            Card(shape = RoundedCornerShape(7.dp), colors = CardDefaults.cardColors(containerColor = Color.Black), border = BorderStroke(width = 2.dp, color = Color(0xFFD4AF37)), modifier = Modifier.width(128.dp).height(72.dp).focusProperties { canFocus = false }) {
                // This card has no label; the time under the card names this frame.
                SeekFrame(uiState.seekThumbnail)
            }
            Spacer(modifier = Modifier.height(2.dp))
            // The bold gold text matches the centre card's border and sets the target time apart
            // from the dimmer 10 sp side times.
            Text(text = formatTime(uiState.seekTargetMs), color = Color(0xFFFFD700), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        // Position 10 s after the seek target, capped at the duration
        Column(
            modifier = Modifier.focusProperties {
                canFocus = false
            }, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This card has the same size and border as the left card, so the row stays symmetric
            // around the target.
            Card(
                shape = RoundedCornerShape(6.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Black
                ),
                border = BorderStroke(
                    1.dp,
                    Color(0x66FFFFFF)
                ),
                modifier = Modifier.width(84.dp).height(48.dp).focusProperties {
                    canFocus = false
                }
            ) {
                Box {
                    // Draws nothing while seekThumbnailNext is null.
                    SeekFrame(uiState.seekThumbnailNext)
                    Column(
                        modifier = Modifier.focusProperties {
                            canFocus = false
                        }.fillMaxSize().padding(horizontal = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "+10s",
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.background(LabelScrim)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            // With durationMs 3,600,000 and a target of 3,595,000, the sum 3,605,000 is capped to
            // 3,600,000, so this time never passes the end.
            Text(
                text = formatTime(
                    (uiState.seekTargetMs + 10_000L).coerceAtMost(
                        durationForMeta
                    )
                ),
                color = Color(0xCCFFFFFF),
                fontSize = 10.sp
            )
        }
    }
}

/** Behind the side cards' labels, so that they stay readable over a frame (on the black card it does not show). */
private val LabelScrim = Color.Black.copy(alpha = 0.55f)

/** A seek preview frame filling its card, cropped to it; nothing when there is none yet. */
@Composable
private fun SeekFrame(frame: Bitmap?) {
    frame?.let { Image(bitmap = it.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
}
