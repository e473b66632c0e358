/*
 * Builds the app-update section of the TV settings list: a header, a check button wired to
 * UpdateViewModel, at most one status line chosen from UpdateUiState, and a footer with the
 * installed version. Reading updateState.value makes the label and status line follow changes to
 * that state.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.data.model.AppUpdateInfo
import cz.evnonex.cinema.ui.common.update.UpdateUiState
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight

/**
 * The function is declared on LazyItemScope, so it can only be called inside a lazy list item, but
 * its body does not use the scope.
 */
@Composable
internal fun LazyItemScope.TvSettingsUpdateItem(
    updateState: State<UpdateUiState>,
    updateViewModel: UpdateViewModel
) {
            Spacer(Modifier.height(16.dp))
            Text("⬆\uFE0F Обновление приложения", color = Color.Gray, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
            val currentUpdateState = updateState
            val buttonText = if (currentUpdateState.value.isChecking) "⏳ Проверка обновления..." else "Проверить обновление"
            // The remember call is keyed on the State object and the view model, so one lambda
            // instance survives recompositions and SettingsButton gets a stable onClick. Each
            // press calls checkForUpdate with true.
            val onCheckUpdate = remember(currentUpdateState, updateViewModel) { { updateViewModel.checkForUpdate(true) } }
            // enabled stays true, so presses are still accepted while isChecking is set, and only
            // the label changes.
            SettingsButton(buttonText, enabled = true, onClick = onCheckUpdate)
            // The branches are tried in order, so being up to date wins over an error and an error
            // wins over update info. For example, isUpToDate false, error null and updateInfo set
            // shows the version line. When none of them holds, no line or gap is drawn.
            if (currentUpdateState.value.isUpToDate) {
                Spacer(Modifier.height(6.dp))
                Text("✅ Установлена актуальная версия", color = Color(4280468830L), fontSize = 11.sp)
            } else if (currentUpdateState.value.error != null) {
                Spacer(Modifier.height(6.dp))
                Text("⚠\uFE0F " + currentUpdateState.value.error, color = Color(4294929259L), fontSize = 11.sp)
            } else if (currentUpdateState.value.updateInfo != null) {
                Spacer(Modifier.height(6.dp))
                val updateInfo: AppUpdateInfo? = currentUpdateState.value.updateInfo
                Text("\uD83C\uDF89 Доступна версия " + updateInfo?.versionName, color = GinGoldLight, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(16.dp))
            // The version text follows the installed build.
            Text("GIN-Cinema | v" + BuildConfig.VERSION_NAME, Modifier.fillMaxWidth().padding(vertical = 6.dp), color = Color(4286019447L), fontSize = 11.5.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
}
