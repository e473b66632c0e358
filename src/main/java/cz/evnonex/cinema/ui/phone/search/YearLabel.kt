/*
 * Renders the small bold "Год:" caption in a fixed color; as a LazyItemScope extension it can only
 * be called from a lazy list item.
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
fun LazyItemScope.YearLabel() {
    // The same 2.dp end padding as the other captions keeps the gap after each caption equal.
    Text(
        "Год:",
        modifier = Modifier.padding(end = 2.dp),
        color = Color(0xFFD4AF37),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
