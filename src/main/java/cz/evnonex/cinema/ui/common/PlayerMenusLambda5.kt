package cz.evnonex.cinema.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import cz.evnonex.cinema.ui.tv.theme.GinSand

/**
 * Close icon; unlike the back arrow it is tinted GinSand, not white.
 */
internal val `PlayerMenusLambda5`: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        contentDescription = "Закрыть",
        tint = GinSand,
    )
}
