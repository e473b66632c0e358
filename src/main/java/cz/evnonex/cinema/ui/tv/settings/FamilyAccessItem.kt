/*
 * Renders the family access section of the TV settings list: a heading, the family PIN taken from
 * the shared UI state and passed through formatFamilyPin, and a button that calls the view model's
 * onJoinFamilyClick.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.util.formatFamilyPin

/** Семейный доступ. */
class FamilyAccessItem(
    private val state: androidx.compose.runtime.State<TvSettingsViewModel.UiState>,
    private val model: TvSettingsViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(8.dp))
        Text("👨‍👩‍👧‍👦 Семейный доступ", color = Color.Gray, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        // The PIN is read from state.value during composition, so a new familyCode in the state
        // recomposes this label.
        SettingsLabel("Семейный PIN:", formatFamilyPin(state.value.familyCode))
        Spacer(Modifier.height(8.dp))
        // Keyed on model, so the remembered lambda is rebuilt only when a different view model
        // instance is passed.
        val onJoinFamily = remember(model) { { model.onJoinFamilyClick() } }
        SettingsButton("Присоединиться к другой семье", onClick = onJoinFamily)
    }
}
