/*
 * Lets the user pick the screen opened at launch, shown as a column of chips with one chip per
 * fixed key. A chip is selected when its key equals state.value.startupScreen. Clicking a chip
 * only passes its key to model.setStartupScreen. The highlight moves once the new value comes back
 * through state, because the item keeps no selection of its own.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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

/**
 * state is read inside Content, so a change to startupScreen recomposes the chips.
 */
class HomeStartupItem(
    private val state: State<TvSettingsViewModel.UiState>,
    private val model: TvSettingsViewModel
) : SettingsItem {
    @Composable
    override fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(8.dp))
        Text("🏠 Стартовая страница", color = Color.Gray, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text("Открывать при запуске:", color = Color.LightGray, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
            // The first value of each pair is the key that is compared and saved; the second is
            // display text only. If startupScreen is "history", only the fourth chip is selected.
            // A key not in this list leaves every chip unselected.
            listOf("home" to "Главная", "favorites" to "Избранное (Красная кнопка)", "unfinished" to "Досмотреть (Зеленая кнопка)", "history" to "История (Желтая кнопка)", "search" to "Поиск (Синяя кнопка)").forEach { (key, name) ->
                TvTextChip(text = name, selected = state.value.startupScreen == key, modifier = Modifier.fillMaxWidth(), onClick = { model.setStartupScreen(key) })
            }
        }
    }
}
