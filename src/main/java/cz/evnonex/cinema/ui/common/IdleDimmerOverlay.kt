package cz.evnonex.cinema.ui.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput

import cz.evnonex.cinema.util.IdleDimmerManager

/**
 * Full-screen black overlay that fades in to [dimAlpha] while [IdleDimmerManager.isDimmed]
 * is true and fades out again when it turns false.
 */
@Composable
fun IdleDimmerOverlay(modifier: Modifier = Modifier, dimAlpha: Float = 0.67f) {
    val isDimmed by IdleDimmerManager.isDimmed.collectAsState()
    // A change of state mid-fade carries on from the current alpha rather than jumping.
    val overlayAlpha by animateFloatAsState(
        targetValue = if (isDimmed) dimAlpha else 0f,
        animationSpec = tween(durationMillis = 500, easing = FastOutSlowInEasing),
        label = "idleDimmerAlpha"
    )
    // Drawing stops once the fade-out is nearly done. Otherwise an invisible box would stay on top
    // and keep swallowing taps.
    if (overlayAlpha > 0.005f) {
        // While visible, the overlay swallows taps so they don't reach the content underneath.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = overlayAlpha))
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { })
                }
        )
    }
}

/**
 * The dimmer's timeout as the TV app sets it from the settings; setting it hands the minutes to
 * [IdleDimmerManager] (0 or less turns dimming off).
 */
object IdleDimmerState {
    var timeoutMinutes: Int = 1
        set(value) {
            field = value
            IdleDimmerManager.setTimeoutMinutes(value)
        }
}
