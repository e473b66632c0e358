/*
 * Draws the default video quality entry: a heading, then a label row with quality chips pushed
 * right; each chip compares its key with the state's defaultQuality and passes that key to
 * setDefaultQuality on click.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Settings list item with the default video quality chips. */
@Composable
fun LazyItemScope.TvSettingsQualityItem(state: State<TvSettingsViewModel.UiState>, viewModel: TvSettingsViewModel) {
    Spacer(Modifier.height(8.dp))
    Text(text = "🎬 Качество видео", color = Color.Gray, fontSize = 12.sp)
    Spacer(Modifier.height(8.dp))
    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start)
    {
        Text(text = "По умолчанию:", color = Color.LightGray, fontSize = 14.sp)
        // With fill set, this spacer takes all leftover width, pushing the chips to the row's
        // right end.
        Spacer(Modifier.weight(1.0F, true))
        Row(modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start)
        {
            // Pairs are (stored key, chip text); e.g. key "720" is shown as "720p".
            val qualities = listOf("auto" to "Авто", "1080" to "1080p", "720" to "720p", "480" to "480p")
            // Distinct keys mean at most one chip is selected; any other stored value selects
            // none.
            qualities.forEach { (q: String, label: String) ->
                TvQualityChip(text = label, selected = state.value.defaultQuality == q, onClick = { viewModel.setDefaultQuality(q) })
            }
        }
    }
}
