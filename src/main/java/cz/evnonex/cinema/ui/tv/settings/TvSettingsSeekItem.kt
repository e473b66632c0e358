/*
 * Draws the seek step entry: a heading, then a label row with step chips pushed right; each chip
 * is selected when its seconds equal the state's seekSeconds and hands that value to
 * setSeekSeconds on click.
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

/** Settings list item with the seek step chips. */
@Composable
fun LazyItemScope.TvSettingsSeekItem(state: State<TvSettingsViewModel.UiState>, viewModel: TvSettingsViewModel) {
    Spacer(Modifier.height(8.dp))
    Text(text = "⏩ Перемотка", color = Color.Gray, fontSize = 12.sp)
    Spacer(Modifier.height(8.dp))
    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start)
    {
        Text(text = "Шаг перемотки:", color = Color.LightGray, fontSize = 14.sp)
        // The filling weighted spacer absorbs spare width so the chips sit at the row's right end.
        Spacer(Modifier.weight(1.0F, true))
        Row(modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start)
        {
            val seconds = listOf(5, 10, 20, 30)
            // The four values are distinct, so at most one chip is selected; a stored step such as
            // 15 selects none.
            seconds.forEach { sec: Int ->
                TvSeekChip(seconds = sec, selected = state.value.seekSeconds == sec, onClick = { viewModel.setSeekSeconds(sec) })
            }
        }
    }
}
