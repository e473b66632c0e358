/*
 * Renders each NavItem as a Material 3 NavigationBarItem inside a bottom bar row, and marks the
 * item whose route equals currentRoute as selected. Colors come from the item's accent: full
 * strength when selected, dimmed when not, plus a faint tinted indicator behind the icon. A click
 * only reports the item's route through onNavigate.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.PhoneBottomNavItems(
    items: List<NavItem>,
    currentRoute: String?,
    onNavigate: (String) -> Unit
) {
    items.forEach { item ->
        val isSelected = currentRoute == item.route

        // Unselected items are dimmed; the gold accent falls back to gray instead
        val themeColor = if (isSelected) {
            item.accent
        } else {
            // Other accents keep their hue at 70% alpha.
            if (item.accent == Color(0xFFD4AF37)) Color.Gray else item.accent.copy(alpha = 0.7f)
        }

        NavigationBarItem(
            selected = isSelected,
            onClick = { onNavigate(item.route) },
            icon = { Icon(imageVector = item.icon, contentDescription = item.label, tint = themeColor) },
            label = {
                Text(
                    text = item.label,
                    fontSize = 9.5.sp,
                    color = if (isSelected) item.accent else Color.Gray,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1
                )
            },
            colors = NavigationBarItemDefaults.colors(
                // Indicator glow follows the item's accent
                indicatorColor = item.accent.copy(alpha = 0.18f)
            )
        )
    }
}
