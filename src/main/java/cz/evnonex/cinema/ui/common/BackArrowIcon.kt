/*
 * Provides a reusable composable lambda that draws the Material back-arrow icon tinted white.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Stored as a value, so it fits any composable slot.
 */
internal val BackArrowIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = "Назад", tint = Color.White)
}
