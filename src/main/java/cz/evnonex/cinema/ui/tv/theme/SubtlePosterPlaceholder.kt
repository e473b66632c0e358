/*
 * Gives an element a faint gold background whose alpha pulses without end, for use as a poster
 * placeholder.
 */
package cz.evnonex.cinema.ui.tv.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.subtlePosterPlaceholder(): Modifier = composed {
    // Jemně pulzující alpha zlaté barvy
    val shimmer = rememberInfiniteTransition(label = "poster_shimmer")
    // Alpha goes from 0.04 to 0.16 over 1400 ms and back again, so one full pulse takes 2.8 s.
    val alpha by shimmer.animateFloat(
        initialValue = 0.04f,
        targetValue  = 0.16f,
        animationSpec = infiniteRepeatable(
            animation  = tween(1400, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "shimmer_alpha"
    )
    // Reading the delegated alpha here makes the background follow the running animation.
    background(GinGold.copy(alpha = alpha))
}
