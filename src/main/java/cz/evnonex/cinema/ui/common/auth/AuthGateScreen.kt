/*
 * Shows the private-access gate. It lets a user send an access request with name, phone and email,
 * or scan a QR code, and then wait for approval. View-model state drives three effects: one copies
 * the user fields into local inputs, one calls back once the device is activated, and one moves TV
 * focus to the visible card. The QR image URL wraps a registration link that carries the device
 * id, model and platform. Whether a request has been sent selects either the form card or the
 * waiting card, and any error appears below them.
 */
package cz.evnonex.cinema.ui.common.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.ui.tv.theme.GinBlack
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinWhiteDim
import cz.evnonex.cinema.ui.tv.theme.GinWhiteSoft
import java.net.URLEncoder

@Composable
fun AuthGateScreen(
    isTv: Boolean,
    onApproved: () -> Unit,
    onSkip: (() -> Unit)? = null,
    model: AuthGateViewModel = hiltViewModel(),
) {
    // The State holder is kept as well as its value so helpers and child cards get the holder and
    // read the current value whenever they run, not a copy from this composition.
    val uiState = model.uiState.collectAsState()
    val state by uiState
    val focusManager = LocalFocusManager.current
    // Local text states use remember, not rememberSaveable, so they start empty again whenever
    // this composable re-enters composition; the effect below refills them from the model.
    val inputName = remember { mutableStateOf("") }
    val inputPhone = remember { mutableStateOf("") }
    val inputEmail = remember { mutableStateOf("") }

    // Keyed on all three user fields, so it runs on first composition and restarts, cancelling the
    // previous run, whenever any one of them changes in the model.
    LaunchedEffect(state.userName, state.userPhone, state.userEmail) {
        syncAuthInputs(inputName, uiState, inputPhone, inputEmail)
    }

    // Only one of the two cards is composed at a time, so at any moment only the requester that
    // belongs to the visible card is attached to a node.
    val firstInputFocus = remember { FocusRequester() }
    val waitingFocus = remember { FocusRequester() }

    // Runs on first composition too, so a state that is already activated reaches the helper
    // without waiting for a change.
    LaunchedEffect(state.isActivated) {
        approveIfActivated(onApproved, uiState)
    }

    // Also runs on first composition, so the initial TV focus lands on whichever card is shown
    // (the submit button of the form, or the waiting card's button).
    LaunchedEffect(state.isRequestSent) {
        focusAuthControl(isTv, waitingFocus, firstInputFocus, uiState)
    }

    // Registration link that the QR image encodes
    val authUrl = remember(state.deviceId, state.deviceModel, state.deviceName) {
        // Fallback order is the model, then the device name, then a fixed platform label. For
        // example, a blank model and the name "Living room" on TV give "Living room".
        val rawModel = state.deviceModel.ifBlank { state.deviceName.ifBlank { if (isTv) "Android TV" else "Android Device" } }
        // "Living room" encodes to "Living+room", since URLEncoder turns spaces into plus signs;
        // on an encoding exception the fixed "AndroidTV" is used instead.
        val encodedModel = try { URLEncoder.encode(rawModel, "UTF-8") } catch (_: Exception) { "AndroidTV" }
        "${ApiClient.baseUrl}tv-register?dev=${state.deviceId}&model=${encodedModel}&type=${if (isTv) "tv" else "android"}"
    }
    // The whole registration link is encoded again so its own "?" and "&" become %3F and %26 and
    // stay inside the single text parameter. If encoding throws, the text is empty.
    val qrUrl = remember(authUrl) {
        val encodedAuth = try { URLEncoder.encode(authUrl, "UTF-8") } catch (_: Exception) { "" }
        "${ApiClient.baseUrl}api/v1/auth/qr?text=$encodedAuth"
    }

    // The radial gradient uses its default centre with a 1800 px radius, so the warm centre colour
    // fades to near-black toward the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(Color(0xFF1E1810), Color(0xFF0A0A0A)),
                    radius = 1800f,
                )
            )
            .padding(if (isTv) 14.dp else 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Caps the content at 680 dp on wide TV screens and lets it scroll when it is taller than
        // the viewport, for example a phone in landscape.
        Column(
            modifier = Modifier
                .widthIn(max = 680.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "GIN CINEMA",
                color = GinGold,
                fontSize = if (isTv) 34.sp else 26.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 4.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Icon(Icons.Default.Lock, contentDescription = "Lock", modifier = Modifier.size(if (isTv) 18.dp else 15.dp), tint = GinGoldLight)
                Spacer(Modifier.width(8.dp))
                Text("ПРИВАТНЫЙ ДОСТУП", color = GinGoldLight, fontSize = if (isTv) 14.sp else 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
            }
            // While the trial runs (the gate opened from the settings) the days left are shown.
            if (state.isTrialActive) {
                Spacer(Modifier.height(6.dp))
                Text("⏳ Пробный период: осталось ${state.remainingTrialDays} дн.", color = GinWhiteDim, fontSize = if (isTv) 13.sp else 12.sp)
            }
            Spacer(Modifier.height(if (isTv) 8.dp else 14.dp))

            // The back button exists only when the caller passes onSkip, so the gate cannot be
            // dismissed unless the caller allows it.
            if (onSkip != null) {
                TextButton(onClick = onSkip) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "AuthGateScreen", tint = GinGoldLight)
                    Spacer(Modifier.width(6.dp))
                    Text("Назад к входу", color = GinGoldLight)
                }
                Spacer(Modifier.height(8.dp))
            }

            // Colour and shape are built once and shared by both branches, so the form and waiting
            // cards look the same.
            val cardColors = CardDefaults.cardColors(containerColor = Color(0xFF141414).copy(alpha = 0.96f))
            val cardShape = RoundedCornerShape(18.dp)
            // isRequestSent switches between the two cards; the focus effect above is keyed on the
            // same flag.
            if (!state.isRequestSent) {
                Card(
                    modifier = Modifier.fillMaxWidth().border(1.dp, GinBronze, cardShape),
                    shape = cardShape,
                    colors = cardColors,
                ) {

                    Column(
                        modifier = Modifier.fillMaxWidth().padding(if (isTv) 18.dp else 14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Text(
                            "Для доступа оставьте данные и запрос поступит администратору",
                            color = GinGoldLight.copy(alpha = 0.9f),
                            fontSize = if (isTv) 12.sp else 11.sp,
                        )

                        // The manual refresh is only offered off TV.
                        if (!isTv) {
                            TextButton(onClick = { model.refreshDeviceFingerprint() }) {
                                Text("Обновить и проверить статус")
                            }
                        }

                        // QR block, device panel (phone), the name/phone/email fields and the
                        // submit button, which sends the request.
                        AuthGateFormCard(isTv, focusManager, model, firstInputFocus, uiState, qrUrl, inputName, inputPhone, inputEmail)(this)
                    }
                }
            } else {
                Card(
                    modifier = Modifier.fillMaxWidth().border(1.dp, GinBronze, cardShape),
                    shape = cardShape,
                    colors = cardColors,
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(if (isTv) 18.dp else 14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Request details, status line and the refresh button (focused on TV).
                        AuthGateWaitingCard(isTv, waitingFocus, model, uiState)(this)

                        // maxLines = 1 cuts off long links, so this line is a hint rather than a
                        // link that can be copied.
                        Text("Ссылка: $authUrl", color = GinWhiteDim, fontSize = 10.sp, maxLines = 1)
                    }
                }
            }

            // The error box sits outside both cards, so errors show in either phase.
            if (state.error != null) {
                Spacer(Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF3A1010))
                        .border(1.dp, Color(0xFF8B2020), RoundedCornerShape(8.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The elvis fallback only satisfies the compiler, because the property read is
                    // not smart-cast to non-null; the check above means it is already non-null.
                    Text(state.error ?: "", color = Color(0xFFFF8888), fontSize = 12.sp, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
