/*
 * Renders the screen-dimmer settings block: a grey heading, explanatory text and a row of chips
 * for the idle timeout. Each chip compares its minute value with idleDimmerMinutes from the UI
 * state, and when pressed it passes that value to setIdleDimmerMinutes.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
internal fun LazyItemScope.TvSettingsDimmerSection(
    state: State<TvSettingsViewModel.UiState>,
    viewModel: TvSettingsViewModel,
) {
    Spacer(Modifier.height(8.dp))
    Text(
        text = "🌙 Защита экрана (OLED Автозатемнение)",
        color = Color.Gray,
        fontSize = 12.sp,
    )
    Spacer(Modifier.height(8.dp))
    Column {
        Text("Таймаут бездействия:", color = Color.LightGray, fontSize = 14.sp)
        Spacer(Modifier.height(2.dp))
        Text("Затемняет экран в 3 раза при паузе или простое", color = Color.Gray, fontSize = 11.sp)
        Spacer(Modifier.height(10.dp))
        // The chips appear in a fixed order: 1, 2 and 5 minutes, then off. A chip is highlighted
        // only when the stored value equals its minutes, so a stored 3 would highlight none of
        // them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // 0 minutes turns the dimmer off
            listOf(
                1 to "1 мин",
                2 to "2 мин",
                5 to "5 мин",
                0 to "Выкл",
            ).forEach { (minutes, label) ->
                val isSelected = state.value.idleDimmerMinutes == minutes
                // Each lambda captures its own minutes, so pressing "5 мин" calls
                // setIdleDimmerMinutes(5). Reading state.value above makes the row recompose when
                // the state changes.
                TvQualityChip(
                    label,
                    isSelected,
                    { viewModel.setIdleDimmerMinutes(minutes) },
                )
            }
        }
    }
}
