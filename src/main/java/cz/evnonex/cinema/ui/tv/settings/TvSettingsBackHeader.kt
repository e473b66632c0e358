/*
 * Draws the top row of the TV settings list: an optional square back button followed by a bold
 * white title. When onBack is null, the button and the gap after it are left out, so the title
 * starts the row.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.ui.tv.theme.EmptyBrush
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.tvClickable

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.TvSettingsBackHeader(
    onBack: (() -> Unit)?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onBack skips both the button and its 10 dp spacer, not just the click handler.
        if (onBack != null) {
            // remember keeps this flag across recompositions, and the fill, border width, border
            // brush and icon tint below all switch on it.
            var isFocused by remember { mutableStateOf(false) }
            // clip comes before background so the fill gets the rounded corners. tvClickable
            // stores the value from its first callback into isFocused and calls onBack on click.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isFocused) GinBronze else Color(0xFF222222))
                    .border(
                        if (isFocused) 2.dp else 1.dp,
                        if (isFocused) GinGoldBrush else EmptyBrush,
                        RoundedCornerShape(8.dp),
                    )
                    .tvClickable({ isFocused = it }, onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // When focused, the tint changes to a dark colour so the arrow stays readable on
                // the bronze fill. contentDescription gives the icon an accessibility label.
                Icon(
                    Icons.Default.ArrowBack,
                    contentDescription = "Назад",
                    modifier = Modifier.size(18.dp),
                    tint = if (isFocused) Color(0xFF1A1206) else Color.White,
                )
            }
            Spacer(Modifier.width(10.dp))
        }
        // The title text is fixed and is drawn whether or not the button is present.
        Text(
            "Настройки",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
