package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.ui.common.update.UpdateUiState
import cz.evnonex.cinema.ui.common.update.UpdateViewModel

    // Card content with the app version and the manual update check
    @Composable
    internal fun ProfileCardContent(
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
                    // The version here is literal text, not read from the update state.
                    Text(
                        "Версия: v138 (v138)",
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

            val buttonColors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF242424),
                contentColor = Color.White
            )
            // Disabled while a check or a download runs, so a tap cannot start a second check over
            // either.
            Button(
                onClick = { updateViewModel.checkForUpdates() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !updateState.value.isChecking && !updateState.value.isDownloading,
                shape = RoundedCornerShape(8.dp),
                colors = buttonColors
            ) {
                // The spinner shows only while checking; during a download the button is disabled
                // but keeps the refresh icon and label.
                if (updateState.value.isChecking) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color(0xFFD4AF37),
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Проверка обновлений...", fontSize = 13.sp, color = Color.LightGray)
                } else {
                    // Decorative only, because the label next to it carries the meaning.
                    Icon(Icons.Filled.Refresh, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFFD4AF37))
                    Spacer(Modifier.width(8.dp))
                    Text("Проверить обновление", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                }
            }

            // Read once so every branch below tests the same value.
            val state = updateState.value
            // Only one message shows and the first match wins: up to date, then error, then update
            // info. With none set, nothing is shown.
            if (state.isUpToDate) {
                Text("✅ У вас установлена актуальная версия", fontSize = 12.sp, color = Color(0xFF22C55E), fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
            } else if (state.error != null) {
                Text("⚠️ ${state.error}", fontSize = 12.sp, color = Color(0xFFFF6B6B))
            } else if (state.updateInfo != null) {
                // With versionCode 139 and versionName 1.2 this reads "v139 (1.2)".
                Text(
                    "🎉 Доступна новая версия: v${state.updateInfo?.versionCode} (${state.updateInfo?.versionName})!",
                    fontSize = 12.sp,
                    color = Color(0xFFD4AF37),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            }
        }
    }
