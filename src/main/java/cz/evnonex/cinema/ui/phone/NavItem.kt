/*
 * Describes one bottom navigation entry: its route, icon, label and accent color.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class NavItem(
    val route: String,
    val icon: ImageVector,
    val label: String,
    val accent: Color
)
