/*
 * Renders a labeled, single-row set of filter chips for choosing which screen the app opens on,
 * bound to a TvSettingsViewModel. Each chip's selected flag is derived by comparing its key with
 * state.value.startupScreen. A tap only forwards that key to viewModel.setStartupScreen, so the
 * highlight moves only once the supplied state reflects the new value.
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
import cz.evnonex.cinema.ui.tv.settings.setStartupScreen

/** Startup screen as single-line scrollable chips */
@Composable
fun StartupScreenChips(viewModel: TvSettingsViewModel, state: State<TvSettingsViewModel.UiState>) {
    // Each pair holds the key, which is both compared and sent to the view model, followed by the
    // visible label, and list order sets chip order. The keys are distinct, so at most one chip is
    // selected. A startupScreen value that matches none of them leaves every chip unselected.
    val screens = listOf(
        "home"       to "Главная",
        "favorites"  to "Избранное",
        "unfinished" to "Досмотреть",
        "history"    to "История",
        "search"     to "Поиск",
    )
    Column(
        modifier              = Modifier.padding(16.dp),
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = Alignment.Start,
    ) {
        Text("🏠 Стартовая страница", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        // The horizontal scroll keeps all chips on one line instead of wrapping, and
        // rememberScrollState keeps the scroll offset across recompositions.
        Row(
            modifier              = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment     = Alignment.Top,
        ) {
            // For example, when startupScreen equals "history", only the fourth chip uses the
            // selected colors.
            screens.forEach { (value, label) ->
                FilterChip(
                    selected = state.value.startupScreen == value,
                    onClick  = { viewModel.setStartupScreen(value) },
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
