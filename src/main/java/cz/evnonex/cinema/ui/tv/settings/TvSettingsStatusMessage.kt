/*
 * Shows the view model's current statusMessage as small green text below a 12 dp gap.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.TvSettingsStatusMessage(state: State<TvSettingsViewModel.UiState>) {
    Spacer(Modifier.height(12.dp))
    // Reading state.value here updates the text whenever the UI state changes. An empty message
    // still leaves the gap in place.
    Text(
        state.value.statusMessage,
        color = Color(0xFF22C55E),
        fontSize = 13.sp,
    )
}
