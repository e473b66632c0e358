/*
 * Returns composable content that, while uiState's seekThumbnail is non-null, draws that bitmap in
 * a card centred in a full-size box. It draws only the empty box while the value is null. The
 * AnimatedVisibilityScope receiver is not used by the content itself.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

fun seekThumbnailOverlay(
    uiState: State<TvPlayerViewModel.PlayerUiState>,
) : @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize()) {
        // The state is read inside the composable lambda rather than when the function is called.
        // Composition therefore observes it, and the card follows changes to seekThumbnail.
        uiState.value.seekThumbnail?.let { thumb ->
            Card(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(200.dp)
                    .height(113.dp),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Black),
            ) {
                // The Android bitmap is wrapped with asImageBitmap and stretched to fill the 200
                // by 113 dp card, a roughly 16:9 frame. The null contentDescription marks the
                // image as decorative for accessibility services.
                Image(
                    bitmap = thumb.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
