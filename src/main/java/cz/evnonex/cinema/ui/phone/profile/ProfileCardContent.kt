package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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

import kotlin.formatFamilyPin

// Card body of the profile screen: access status, device and contact data, and the sign-up prompt.
@Composable
internal fun ColumnScope.ProfileCardContent(
    onAuthRequired: () -> Unit,
    state: State<TvSettingsViewModel.UiState>
) {
    // Reading state.value here subscribes the card, so any UiState change recomposes all of it.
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
            // Activation picks the icon, its tint, the status line, and whether the sign-up block
            // below appears.
            val isActivated = state.value.isActivated
            val otherCircle = if (isActivated) Icons.Default.CheckCircle else Icons.Default.Timer
            val paramColor = if (isActivated) {
                Color(4280468830)
            } else {
                Color(4292128567)
            }
            Icon(
                imageVector = otherCircle,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = paramColor
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One var is reused for every line. Each Text takes the string current at its
                // call, so later reassignments leave earlier lines unchanged.
                var text = if (state.value.isActivated) {
                    "✅ Постоянный доступ активен"
                } else {
                    "⏳ Пробный период: осталось ${state.value.remainingTrialDays} дн."
                }
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Companion.Bold
                )
                // A contact line is left out when its value is empty or whitespace only, so no
                // bare label appears.
                if (!state.value.deviceId.isBlank()) {
                    text = "GIN-ID устройства: " + formatFamilyPin(state.value.deviceId)
                    Text(
                        text = text,
                        color = Color(4292128567),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Companion.Bold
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
        // Only unactivated devices get the trial notice and the sign-up button. A non-blank device
        // ID is then shown twice, here under a different label.
        if (!state.value.isActivated) {
            Text(
                text = "Первые 14 дней вы можете смотреть любые фильмы без ограничений. Зарегистрируйтесь для получения вечного доступа и семейного PIN.",
                color = Color(4289769648),
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
            if (!state.value.deviceId.isBlank()) {
                val formatted = "GIN-ID вашего устройства: " +
                        formatFamilyPin(state.value.deviceId)
                Text(
                    text = formatted,
                    color = Color(4292128567),
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Companion.Bold
                )
            }
            // A tap only forwards to onAuthRequired, and this card changes no state itself.
            Button(
                onClick = onAuthRequired,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(4292128567)
                ),
                contentPadding = PaddingValues(vertical = 10.dp),
                content = { Text(text = "Зарегистрироваться") }
            )
        }
    }
}
