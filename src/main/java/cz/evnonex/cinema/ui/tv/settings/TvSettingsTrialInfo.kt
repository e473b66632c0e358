/*
 * Shows the trial-period body of the TV settings card. A badge with the remaining day count comes
 * first, then a 6dp gap, then the family PIN and device ID rows when they are non-blank, and a
 * fixed note closes the column.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.util.formatFamilyPin

@Composable
internal fun UnactivatedCardContent(
    state: State<TvSettingsViewModel.UiState>
) {
            // Column with 12dp padding, emitted as a layout node
            Column(Modifier.padding(12.dp)) {
            val currentState = state
            // remainingTrialDays is joined in unchanged, so a value of 3 reads as "осталось 3 дн."
            // and a value of 0 is shown as 0, with no bounds check or plural handling.
            SettingsStatusBadge("⏳ Пробный период: осталось " + currentState.value.remainingTrialDays + " дн.", Color(4292128567L))
            Spacer(Modifier.height(6.dp))
            if (!currentState.value.familyCode.isBlank()) {
                SettingsLabel("Семейный PIN:", formatFamilyPin(currentState.value.familyCode))
                Spacer(Modifier.height(4.dp))
            }
            if (!currentState.value.deviceId.isBlank()) {
                SettingsLabel("GIN-ID устройства:", formatFamilyPin(currentState.value.deviceId))
                Spacer(Modifier.height(4.dp))
            }
            // This note is fixed text, and only the badge above reflects remainingTrialDays.
            Text("Первые 14 дней кинотеатр работает без ограничений. Зарегистрируйтесь, чтобы получить постоянный доступ и семейный PIN!", color = Color(4291611852L), fontSize = 11.sp)
            }
}
