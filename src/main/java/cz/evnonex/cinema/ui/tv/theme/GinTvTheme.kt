/*
 * Defines the gold-on-black palette, the gradient brushes and the border widths for TV poster
 * cards, plus a clickable modifier for remote-control focus. The colors feed the gold brushes.
 * tvClickable reports focus changes to its caller and handles clicks without a ripple.
 */
package cz.evnonex.cinema.ui.tv.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ── Barvy ──────────────────────────────────────────────────────────────────────

val GinGoldLight = Color(0xFFF5E2A0)
val GinGold = Color(0xFFD4AF37)
val GinBronze = Color(0xFF8A6A23)
val GinBronzeDark = Color(0xFF4A3712)
val GinBlack = Color(0xFF000000)
val GinWhiteSoft = Color(0xFFEDEDED)
val GinWhiteDim = Color(0xFF9E9E9E)
val GinSand = Color(0xFFE9DCB8)
val GinBackground = Color(0xFF0A0A0A)
val GinSurface = Color(0xFF141414)
val GinSurfaceAlt = Color(0xFF1F1B12)
val GinOnSurfaceVariant = Color(0xFFB0A898)

// ── Gradienty ──────────────────────────────────────────────────────────────────

val GinGoldBrush = Brush.verticalGradient(listOf(GinGoldLight, GinGold, GinBronze))

/** Šířka rámečku zaostřeného posteru. */
val TvCardFocusedBorderWidth = 2.dp

/**
 * Thinner than the 2.dp focused border, so unfocused cards stay outlined but less prominent.
 */
val TvCardUnfocusedBorderWidth = 0.6.dp

/** Jemnější obrys pro nezaostřené postery - zlatý gradient se sníženou alpha. */
val TvCardUnfocusedBorderBrush = Brush.verticalGradient(
    listOf(
        GinGoldLight.copy(alpha = 0.65f),
        GinGold.copy(alpha = 0.55f),
        GinBronze.copy(alpha = 0.45f),
    )
)

/**
 * A fully transparent gradient, usable where a Brush is required but nothing should be drawn.
 */
val EmptyBrush = Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent))

// ── Modifier.tvClickable ─────────────────────────────────────────────────────
/**
 * Clickable Modifier, který nepoužívá ripple indikaci (nemá smysl na TV).
 *
 * Změny fokusu předává do `onFocusChanged`.
 * Předává se true = zaostřeno.
 */
fun Modifier.tvClickable(
    onFocusChanged: (Boolean) -> Unit = {},
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = composed {
    // Remembered inside composed, so each modified element keeps its own interaction source across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // onFocusChanged is placed before clickable so it observes the focus target that clickable
    // adds, and it passes only isFocused to the callback.
    this
        .onFocusChanged { onFocusChanged(it.isFocused) }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        )
}
