/*
 * Renders the small bold "Жанры:" caption in a fixed color; the LazyItemScope receiver limits
 * calls to lazy list item content.
 */
package cz.evnonex.cinema.ui.phone.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.GenreLabel() {
    // The color, size, weight and padding match the other caption files, so restyling only one of
    // them makes them look uneven.
    Text(
        "Жанры:",
        modifier = Modifier.padding(end = 2.dp),
        color = Color(0xFFD4AF37),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
