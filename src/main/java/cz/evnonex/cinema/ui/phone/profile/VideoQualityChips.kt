/*
 * Renders a labeled, single-row set of filter chips for choosing the default video quality,
 * following the same pattern as StartupScreenChips. Selection is derived by comparing each key
 * with state.value.defaultQuality, and a tap passes that key to viewModel.setDefaultQuality. The
 * highlight therefore changes only when the supplied state changes.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.setDefaultQuality

/** Video quality default as single-line scrollable chips */
@Composable
fun VideoQualityChips(viewModel: TvSettingsViewModel, state: State<TvSettingsViewModel.UiState>) {
    // Quality keys are plain strings matched by exact equality. A defaultQuality of "720" selects
    // the third chip, while a value such as "720p" matches none and leaves all four unselected.
    val qualities = listOf("auto" to "Авто", "1080" to "1080p", "720" to "720p", "480" to "480p")
    Column(
        modifier              = Modifier.padding(16.dp),
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start,
    ) {
        Text("🎬 Качество видео по умолчанию", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        // The row scrolls sideways so it stays on a single line on narrow screens, with 8dp
        // between chips.
        Row(
            modifier              = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment     = Alignment.Top,
        ) {
            // Each chip reads state.value during composition, so its selected flag is recomputed
            // whenever this composable recomposes.
            qualities.forEach { (value, label) ->
                FilterChip(
                    selected = state.value.defaultQuality == value,
                    onClick  = { viewModel.setDefaultQuality(value) },
                    label    = { Text(label) },
                    colors   = FilterChipDefaults.filterChipColors(
                        containerColor         = Color(0xFF262626),
                        labelColor             = Color.White,
                        selectedContainerColor = Color(0xFFD4AF37),
                        selectedLabelColor     = Color.Black,
                    ),
                )
            }
        }
    }
}
