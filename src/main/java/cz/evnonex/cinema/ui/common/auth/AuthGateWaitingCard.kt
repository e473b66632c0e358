/*
 * Draws the waiting screen shown after an access request has been sent. The screen has a heading
 * and an explanation, a bordered panel listing the device and any contact details the request
 * carries, a status line, and one button that asks the view model to retry the request at once.
 * Everything shown comes from the AuthGateUiState in state, read through state.value during
 * composition, so Compose redraws the card whenever the view model publishes a new state. The
 * caller supplies the ColumnScope to draw into and the FocusRequester attached to the button, so
 * the caller can put focus on it. The isTv flag changes only padding and font sizes.
 */
package cz.evnonex.cinema.ui.common.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight

/**
 * The constructor values stay fixed for an instance. What changes on screen comes from state, plus
 * the focus flag that is remembered in composition.
 */
internal class AuthGateWaitingCard(
    private val isTv: Boolean,
    private val refreshFocusRequester: FocusRequester,
    private val viewModel: AuthGateViewModel,
    private val state: State<AuthGateUiState>,
) {
    /**
     * Because invoke is an operator, an instance is called like a composable function,
     * card(scope), from inside the caller's column.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The inner Column becomes a child of the caller's column, so the caller's own arrangement
        // decides where the card sits.
        with(scope) {
            Column(
                modifier = Modifier.padding(if (isTv) 24.dp else 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Заявка отправлена владельцу в Telegram",
                    color = Color.White,
                    fontSize = if (isTv) 20.sp else 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(8.dp))
                // The line height stays at 18sp on both layouts, leaving room above the 14sp TV
                // text and the 12sp phone text when the sentence wraps.
                Text(
                    text = "Администратор получил уведомление. Как только доступ будет подтвержден, кинотеатр откроется автоматически.",
                    color = Color(0xFFAAAAAA),
                    fontSize = if (isTv) 14.sp else 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                )
                Spacer(Modifier.height(16.dp))
                HorizontalDivider(color = Color(0xFF262626))
                Spacer(Modifier.height(16.dp))
                // Clip runs before background so the dark fill follows the 12dp rounded corners.
                // The border uses the same shape so its outline matches the fill. Padding comes
                // last, which insets the rows 14dp inside the border.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFF0F0E0B))
                        .border(1.dp, GinBronze.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                        .padding(14.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Each row uses SpaceBetween with full width, so the grey label stays at
                        // the left edge and the value sits at the right edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text("Устройство:", color = Color.Gray, fontSize = 13.sp)
                            // The device row falls back in two steps. For example, a blank
                            // deviceModel with deviceName "Living room" shows "Living room", and
                            // if both are blank it shows "Android". Because of this fallback the
                            // row always has a value.
                            Text(
                                text = state.value.deviceModel.ifBlank { state.value.deviceName.ifBlank { "Android" } },
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // Rows whose value is blank are left out rather than shown empty. If name,
                        // phone, email and family code are all blank, the panel holds only the
                        // device row.
                        if (state.value.userName.isNotBlank()) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text("Имя:", color = Color.Gray, fontSize = 13.sp)
                                Text(state.value.userName, color = Color.White, fontSize = 13.sp)
                            }
                        }
                        if (state.value.userPhone.isNotBlank()) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text("Телефон:", color = Color.Gray, fontSize = 13.sp)
                                Text(state.value.userPhone, color = Color.White, fontSize = 13.sp)
                            }
                        }
                        if (state.value.userEmail.isNotBlank()) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text("Email:", color = Color.Gray, fontSize = 13.sp)
                                Text(state.value.userEmail, color = Color.White, fontSize = 13.sp)
                            }
                        }
                        // The family code of the request, as the view model formats it ("123 456 789").
                        if (state.value.familyCode.isNotBlank()) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text("Семейный код:", color = Color.Gray, fontSize = 13.sp)
                                // The family code is the only value drawn in bold light gold,
                                // which sets it apart from the white contact values above it.
                                Text(state.value.familyCode, color = GinGoldLight, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The spinner and its 10dp gap appear only while isLoading is true. Otherwise
                    // the status text alone is centred in the row.
                    if (state.value.isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = GinGold,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(10.dp))
                    }
                    // A blank statusMessage falls back to the default waiting-for-approval text.
                    // The colour depends only on isBlocked: red 0xFFFF6B6B when blocked, light
                    // grey otherwise. This holds even when the message is the fallback text.
                    Text(
                        text = state.value.statusMessage.ifBlank {
                            "Ожидание одобрения администратором..."
                        },
                        color = if (state.value.isBlocked) Color(0xFFFF6B6B) else Color(0xFFCCCCCC),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(18.dp))
                // Tracks focus so the button can be highlighted on TV remotes
                var refreshFocused by remember { mutableStateOf(false) }
                // A click only calls retryRequestNow. The card changes nothing itself, and any
                // result reaches the screen later through state.
                Button(
                    onClick = { viewModel.retryRequestNow() },
                    modifier = Modifier
                        .focusRequester(refreshFocusRequester)
                        .onFocusChanged { refreshFocused = it.isFocused }
                        .border(
                            width = if (refreshFocused) 2.dp else 1.dp,
                            color = if (refreshFocused) GinGoldLight else Color(0xFF333333),
                            shape = RoundedCornerShape(12.dp),
                        )
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (refreshFocused) GinGold else Color(0xFF222222),
                        contentColor = if (refreshFocused) Color.Black else Color.White,
                    ),
                ) {
                    Text("Ожидание заявки")
                }
            }
        }
    }
}
