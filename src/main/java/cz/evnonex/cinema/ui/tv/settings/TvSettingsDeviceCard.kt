/*
 * Shows the activated-device body of the TV settings card: email, phone, family PIN and device ID
 * each get a labelled row only when non-blank, and a fixed status badge always ends the column.
 * Reading state.value here makes the card recompose when that state changes.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.util.formatFamilyPin

@Composable
internal fun ActivatedCardContent(
    state: State<TvSettingsViewModel.UiState>
) {
            // Column with 12dp padding, emitted as a layout node
            Column(Modifier.padding(12.dp)) {
            val currentState = state
            if (!currentState.value.email.isBlank()) {
                SettingsLabel("Email:", currentState.value.email)
                Spacer(Modifier.height(4.dp))
            }
            if (!currentState.value.phone.isBlank()) {
                SettingsLabel("Телефон:", currentState.value.phone)
                Spacer(Modifier.height(4.dp))
            }
            if (!currentState.value.familyCode.isBlank()) {
                SettingsLabel("Семейный PIN:", formatFamilyPin(currentState.value.familyCode))
                Spacer(Modifier.height(4.dp))
            }
            if (!currentState.value.deviceId.isBlank()) {
                // The device ID goes through the same formatFamilyPin helper as the family PIN, so
                // both identifiers appear in one format.
                SettingsLabel("GIN-ID устройства:", formatFamilyPin(currentState.value.deviceId))
                Spacer(Modifier.height(4.dp))
            }
            // This badge sits outside every condition, so when all four fields are blank the card
            // holds only this badge.
            SettingsStatusBadge("✅ Постоянный доступ активен", Color(4280468830L))
            }
}
