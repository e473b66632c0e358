/*
 * Draws a gray magnifier icon; its null content description makes accessibility services treat it
 * as decorative and skip it.
 */
package cz.evnonex.cinema.ui.phone.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SearchIcon() {
    Icon(Icons.Default.Search, contentDescription = null, tint = Color.Gray)
}
