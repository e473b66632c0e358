package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel.UiState

/**
 * Works on state owned by the caller. It reads uiState, writes only showFamily and famCode, and
 * leaves save and restore to the view model.
 */
class ProfileCardContent(
    private val showFamily: MutableState<Boolean>,
    private val famCode: MutableState<String>,
    private val uiState: State<UiState>,
    private val viewModel: TvSettingsViewModel
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Карточка: семейный доступ и восстановление
        val modifier = Modifier
        Column(
            modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    Icons.Default.Group,
                    contentDescription = null,
                    tint = Color(0xFFE50914),
                )
                Spacer(modifier.width(8.dp))
                Text(
                    "Семейный доступ и восстановление",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(modifier.height(6.dp))
            Text(
                "Объединяйте экраны в одну семью или восстанавливайте Избранное и историю по вашему 9-значному PIN-коду из вечного облачного архива.",
                color = Color.Gray,
                fontSize = 11.5.sp,
                lineHeight = 16.sp,
            )
            Spacer(modifier.height(8.dp))
            // The device ID line is hidden while deviceId is blank, but the family PIN line below
            // is always drawn, even when the code is empty.
            if (!uiState.value.deviceId.isBlank()) {
                Text(
                    "GIN-ID устройства: ${uiState.value.deviceId.formatFamilyPin()}",
                    color = Color(0xFFD4AF37),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier.height(4.dp))
            }
            Text(
                "Семейный PIN: ${uiState.value.familyCode.formatFamilyPin()}",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier.height(6.dp))
            if (showFamily.value) {
                OutlinedTextField(
                    value = famCode.value,
                    onValueChange = { text -> famCode.value = text },
                    modifier = modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("Семейный PIN") },
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.NumberPassword,
                    ),
                    colors = ginColors(),
                )
                Spacer(modifier.height(8.dp))
                // Both buttons take weight 1f, so they split the row width equally after the 8 dp
                // gap.
                Row(
                    modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Closes the panel before calling the view model, so the card returns to the
                    // "enter PIN" button whatever that call does. A blank or whitespace-only field
                    // means restore from the cloud instead of save.
                    Button(
                        onClick = {
                            // закрываем панель
                            showFamily.value = false
                            if (famCode.value.isNotBlank()) {
                                // Saves the text exactly as typed. No trimming or digit-count
                                // check happens here.
                                viewModel.saveFamilyCode(famCode.value)
                            } else {
                                // Reached with an empty field, so tapping Apply without typing
                                // anything still starts a restore.
                                viewModel.restoreFromCloud()
                            }
                        },
                        modifier = modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF1E88E5),
                        ),
                        content = { Text("Применить") },
                    )
                    // Cancel only hides the panel. The typed text stays in famCode and reappears
                    // when the panel is reopened.
                    OutlinedButton(
                        onClick = { showFamily.value = false },
                        modifier = modifier.weight(1f),
                        content = { Text("Отмена") },
                    )
                }
            } else {
                TextButton(
                    onClick = { showFamily.value = true },
                    content = { Text("Ввести семейный PIN") },
                )
            }
            // Any non-blank status message is shown in green, whatever its content.
            if (!uiState.value.statusMessage.isBlank()) {
                Spacer(modifier.height(8.dp))
                Text(
                    uiState.value.statusMessage,
                    color = Color(0xFF22C55E),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
