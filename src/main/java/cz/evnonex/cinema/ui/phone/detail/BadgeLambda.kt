package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.evnonex.cinema.ui.tv.detail.RatingBadge

/**
 * Keeps one badge's text, label and two colors, which go unchanged to either badge.
 */
private class BadgeLambda(
    val variant: Int,
    val text: String,
    val label: String,
    val first: Color,
    val second: Color,
) {
    // Variant 0 draws the phone badge, any other the TV badge
    @Composable
    operator fun invoke() { when (variant) { 0 -> PhoneBadge(text, label, first, second)
else -> RatingBadge(text, label, first, second) } } }
