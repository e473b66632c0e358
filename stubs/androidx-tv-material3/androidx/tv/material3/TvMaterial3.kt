// Stand-in for androidx.tv:tv-material (not served by the registries here): only the members the app
// calls, handing on to Compose Material 3.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.MaterialTheme as M3Theme
import androidx.compose.material3.Text as M3Text
import androidx.compose.material3.Typography

object MaterialTheme {
    val typography: Typography
        @Composable get() = M3Theme.typography
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = M3Theme.typography.bodyLarge,
) = M3Text(text = text, modifier = modifier, color = color, style = style)
