/*
 * Renders the MyShows sync section of the TV settings list, branching on whether the login in the
 * shared UI state is blank. A non-blank login shows the account and a button that calls
 * syncMyShows with that login. Otherwise a single button calls showMyShows on the view model.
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

/**
 * Синхронизация MyShows. Зависит от [state]: показывает либо строку аккаунта с
 * кнопкой «Обновить синхронизацию», либо кнопку подключения, если аккаунт
 * ещё не привязан.
 */
class MyShowsSyncItem(
    private val state: androidx.compose.runtime.State<TvSettingsViewModel.UiState>,
    private val model: TvSettingsViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(8.dp))
        Text("📺 MyShows синхронизация", color = Color.Gray, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        // isNotBlank treats an empty or whitespace-only login as not connected, so either one
        // takes the connect branch.
        if (state.value.myShowsLogin.isNotBlank()) {
            SettingsLabel("Аккаунт:", state.value.myShowsLogin)
            Spacer(Modifier.height(8.dp))
            // The lambda reads state.value when clicked, not when remembered, so it passes the
            // login current at click time even though it is keyed only on model.
            val onSyncNow = remember(model) { { model.syncMyShows(state.value.myShowsLogin) } }
            SettingsButton("Обновить синхронизацию", onClick = onSyncNow)
        } else {
            val onConnectMyShows = remember(model) { { model.showMyShows() } }
            SettingsButton("Подключить MyShows", onClick = onConnectMyShows)
        }
    }
}
