/*
 * Draws a gray close icon whose content description lets accessibility services announce it as a
 * clear action.
 */
package cz.evnonex.cinema.ui.phone.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ClearIcon() {
    Icon(Icons.Default.Close, contentDescription = "Очистить", tint = Color.Gray)
}
