package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import cz.evnonex.cinema.ui.tv.detail.ActionButton

/**
 * Keeps one wide button's arguments; the same text, icon, enabled flag, modifier and click handler
 * go to either layout.
 */
private class WideButtonLambda(
    val variant: Int,
    val text: String,
    val icon: ImageVector,
    val enabled: Boolean,
    val modifier: Modifier,
    val onClick: () -> Unit,
) {
    // Variant 0 draws the phone button, any other the TV button
    @Composable
    operator fun invoke() { when (variant) { 0 -> WideButton(text, icon, enabled, modifier, onClick)
else -> ActionButton(text, icon, enabled, modifier, onClick) } } }
