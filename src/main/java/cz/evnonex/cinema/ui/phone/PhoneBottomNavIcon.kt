/*
 * Draws a nav item's icon at a fixed 20 dp, with the item's label as content description and the
 * given tint.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun PhoneBottomNavIcon(
    item: NavItem,
    iconTint: Color
) {
    Icon(item.icon, item.label, Modifier.size(20.dp), iconTint)
}
