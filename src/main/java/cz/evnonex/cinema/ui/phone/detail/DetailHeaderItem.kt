package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.tv.theme.GinBackground

/**
 * The hero backdrop banner at the top of the phone detail screen.
 */
private class DetailHeaderItem(
    private val detail: MovieDetail,
    private val onBack: () -> Unit,
    private val useOriginalBackdrop: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.fillMaxWidth().height(180.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image is drawn only when backdropUrl is non-null and not blank. Otherwise the
            // header shows just the gradient and the back button.
            detail.backdropUrl?.takeIf(String::isNotBlank)?.let { original ->
                val large = detail.backdropUrlOriginal ?: detail.backdropUrl
                AsyncImage(
                    model = if (useOriginalBackdrop.value) large else original,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // This is declared after the image so the gradient is drawn on top of it. It fades
            // from a dim black at the top to solid GinBackground at the bottom.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.3f),
                            GinBackground.copy(alpha = 0.85f),
                            GinBackground,
                        )
                    )
                )
            )
            // The button is declared last so it draws above the gradient and receives taps.
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
            ) { Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White) }
        }
    }
}
