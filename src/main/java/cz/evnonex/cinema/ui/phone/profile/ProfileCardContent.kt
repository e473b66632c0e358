/*
 * Builds three card bodies for the phone profile screen from state owned elsewhere: settings UI
 * state drives the access and family cards, and update UI state drives the update card. Each piece
 * only reads State values during composition and sends user actions outward to a callback, a
 * view-model method or a MutableState passed in by the caller, so a change to those states
 * recomposes the card. The family card is a class whose invoke is the composable. Its two
 * MutableStates carry the open or closed flag of the PIN panel and the typed code between
 * recompositions and into the apply action.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.ui.common.update.UpdateUiState
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.ginTextFieldColors
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.util.formatFamilyPin
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel.UiState

// Card body of the profile screen: access status, device and contact data, and the sign-up prompt.
@Composable
internal fun ColumnScope.ProfileAccessCard(
    onAuthRequired: () -> Unit,
    state: State<TvSettingsViewModel.UiState>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Activation picks the icon and its tint together: a check mark in a fixed colour when
            // activated, a timer in GinGold otherwise.
            val isActivated = state.value.isActivated
            val statusIcon = if (isActivated) Icons.Default.CheckCircle else Icons.Default.Timer
            val statusColor = if (isActivated) {
                Color(4280468830)
            } else {
                GinGold
            }
            Icon(
                imageVector = statusIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = statusColor
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One var is reused for every line, and each Text takes the value at its own call,
                // so reassigning it below does not change lines already emitted. With
                // remainingTrialDays = 5 the trial line reads "... осталось 5 дн.".
                var text = if (state.value.isActivated) {
                    "✅ Постоянный доступ активен"
                } else {
                    "⏳ Пробный период: осталось ${state.value.remainingTrialDays} дн."
                }
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // isBlank treats empty and whitespace-only IDs alike, so the device line is left
                // out in both cases; the same rule gates the email and phone lines below.
                if (!state.value.deviceId.isBlank()) {
                    text = "GIN-ID устройства: " + formatFamilyPin(state.value.deviceId)
                    Text(
                        text = text,
                        color = GinGold,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                if (!state.value.email.isBlank()) {
                    text = "Email: " + state.value.email
                    Text(text = text, color = Color(4291611852), fontSize = 12.sp)
                }
                if (!state.value.phone.isBlank()) {
                    text = "Тел: " + state.value.phone
                    Text(text = text, color = Color(4289374890), fontSize = 11.5.sp)
                }
            }
        }
        // Only an unactivated device gets the explanation, a second device-ID line and the sign-up
        // button; an activated one ends after the status row.
        if (!state.value.isActivated) {
            Text(
                text = "Первые 14 дней вы можете смотреть любые фильмы без ограничений. Зарегистрируйтесь для получения вечного доступа и семейного PIN.",
                color = Color(4289769648),
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
            // This repeats the check from the status row, so a trial device with a non-blank ID
            // shows its ID twice, with different labels and the same gold style.
            if (!state.value.deviceId.isBlank()) {
                val formatted = "GIN-ID вашего устройства: " +
                        formatFamilyPin(state.value.deviceId)
                Text(
                    text = formatted,
                    color = GinGold,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The caller's callback is passed straight through; the card does no navigation or
            // checking of its own.
            Button(
                onClick = onAuthRequired,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = GinGold
                ),
                contentPadding = PaddingValues(vertical = 10.dp),
                content = { Text(text = "Зарегистрироваться") }
            )
        }
    }
}

    // Card content with the app version and the manual update check
    @Composable
    internal fun ProfileUpdateCard(
        updateState: androidx.compose.runtime.State<UpdateUiState>,
        updateViewModel: UpdateViewModel
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                    Text(
                        "GIN-Cinema Android",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                    // The installed version, in the same form as the update info below.
                    Text(
                        "Версия: v${BuildConfig.VERSION_CODE} (${BuildConfig.VERSION_NAME})",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFFD4AF37)
                    )
                }
            }

            Text(
                "Автоматическая проверка обновлений при каждом запуске приложения.",
                fontSize = 11.sp,
                color = Color.DarkGray
            )

            // Dark container with white content; the text and icon inside set their own colours,
            // and those take precedence over contentColor for them.
            val buttonColors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF242424),
                contentColor = Color.White
            )
            // Disabled while either flag is set, so a check cannot be started while one is running
            // or while a download is in progress; isChecking=false with isDownloading=true still
            // disables it.
            Button(
                onClick = { updateViewModel.checkForUpdates() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !updateState.value.isChecking && !updateState.value.isDownloading,
                shape = RoundedCornerShape(8.dp),
                colors = buttonColors
            ) {
                // The label follows only isChecking, so during a download the button shows the
                // refresh icon and label but stays disabled.
                if (updateState.value.isChecking) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color(0xFFD4AF37),
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Проверка обновлений...", fontSize = 13.sp, color = Color.LightGray)
                } else {
                    Icon(Icons.Filled.Refresh, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFFD4AF37))
                    Spacer(Modifier.width(8.dp))
                    Text("Проверить обновление", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                }
            }

            // Read once into a local so the three branches test the same snapshot. The order sets
            // priority: isUpToDate wins over error, and error wins over updateInfo. When none of
            // them is set, nothing is shown below the button.
            val state = updateState.value
            if (state.isUpToDate) {
                Text("✅ У вас установлена актуальная версия", fontSize = 12.sp, color = Color(0xFF22C55E), fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
            } else if (state.error != null) {
                Text("⚠️ ${state.error}", fontSize = 12.sp, color = Color(0xFFFF6B6B))
            } else if (state.updateInfo != null) {
                // With versionCode 42 and versionName "1.4" this reads "... v42 (1.4)!", matching
                // the v<code> (<name>) shape used for the installed version.
                Text(
                    "🎉 Доступна новая версия: v${state.updateInfo?.versionCode} (${state.updateInfo?.versionName})!",
                    fontSize = 12.sp,
                    color = Color(0xFFD4AF37),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            }
        }
    }

/**
 * Holds the panel flag, the typed code, the settings UI state and the view model for the
 * family-access card. The instance stores nothing beyond these references, so its state lasts
 * across recompositions only while the caller keeps the same MutableState objects.
 */
class ProfileFamilyCard(
    private val showFamily: MutableState<Boolean>,
    private val famCode: MutableState<String>,
    private val uiState: State<UiState>,
    private val viewModel: TvSettingsViewModel
) {
    /**
     * Called as card(scope) from a column; it builds its own inner Column, and the weight
     * modifiers below come from the Row scopes it opens.
     */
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
            // The device-ID line is optional, but the family PIN line after it is always drawn,
            // even when familyCode is blank.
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
            // showFamily switches between the input panel and the single button that opens it.
            // Cancel writes this flag, and the flag is also handed to the apply action.
            if (showFamily.value) {
                // Every edit is written to famCode as typed. NumberPassword only selects the
                // keyboard and does not filter text, so other characters can still reach the code.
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
                    colors = ginTextFieldColors(),
                )
                Spacer(modifier.height(8.dp))
                // remember keyed on viewModel builds the apply lambda once and reuses it across
                // recompositions. It is handed the famCode and showFamily holders themselves
                // rather than their current values.
                Row(
                    modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A code of at least six characters is sent and closes the panel; a shorter one
                    // keeps it open.
                    Button(
                        onClick = remember(viewModel) { joinFamilyAction(viewModel, famCode, showFamily) },
                        modifier = modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF1E88E5),
                        ),
                        content = { Text("Применить") },
                    )
                    // Cancel only hides the panel; famCode keeps its text, so reopening the panel
                    // shows the last entered code.
                    OutlinedButton(
                        onClick = { showFamily.value = false },
                        modifier = modifier.weight(1f),
                        content = { Text("Отмена") },
                    )
                }
            } else {
                // Opening the panel does not clear famCode either.
                TextButton(
                    onClick = { showFamily.value = true },
                    content = { Text("Ввести семейный PIN") },
                )
            }
            // Any non-blank statusMessage is shown in the same green, whatever it says; a blank
            // one removes both the line and its spacer.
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
