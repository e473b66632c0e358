/*
 * Holds the arguments of one NavIcon call and renders it when invoked, turning the stored Long
 * tint back into a Color through its unsigned bits.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class NavIconRestart(
    val icon: ImageVector,
    val label: String,
    val selected: Boolean,
    val tint: Long,
    val onClick: () -> Unit,
    val changed: Int
) {

    @Composable
    operator fun invoke() {
        // The tint is kept as the packed colour value.
        NavIcon(icon, label, selected, Color(tint.toULong()), onClick)
    }
}
