package cz.evnonex.cinema.ui.tv.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.theme.*

@Composable
fun TvSettingsScreen(viewModel: TvSettingsViewModel = hiltViewModel(), updateViewModel: UpdateViewModel, onBack: () -> Unit,
    onNavigateToAuth: () -> Unit) {
    // Collecting both flows as state recomposes the screen on every emission. The list items
    // take the State objects and read them themselves.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    val updateUiState = updateViewModel.uiState.collectAsState()

    // Back closes an open form first, otherwise leaves the settings
    BackHandler {
        if (state.showAuthForm || state.showMyShowsForm || state.showFamilyForm) viewModel.dismissForms()
        else onBack()
    }

    // Fixed 380dp menu on the left; the content area takes the rest of the width.
    Row(Modifier.fillMaxSize().background(GinBackground)) {

        // === Left menu ===
        LazyColumn(
            modifier = Modifier
                .width(380.dp)
                .fillMaxHeight()
                .background(GinSurface)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item { TvSettingsBackHeader(onBack) }
            item { with(AccountSubscriptionItem(onNavigateToAuth, uiState)) { Content() } }
            // The registration form below asks for phone and email, sends the PIN to the email
            // and then takes the PIN; this opens it while the device is not activated.
            if (!state.isActivated) item {
                SettingsButton("🔑 Активация по PIN-коду", onClick = { viewModel.showAuthForm() })
            }
            item { with(FamilyAccessItem(uiState, viewModel)) { Content() } }
            item { with(MyShowsSyncItem(uiState, viewModel)) { Content() } }
            item { with(HomeStartupItem(uiState, viewModel)) { Content() } }
            item { TvSettingsQualityItem(uiState, viewModel) }
            item { TvSettingsSeekItem(uiState, viewModel) }
            item { TvSettingsDimmerSection(uiState, viewModel) }
            item { with(TvSettingsSnapshotsItem(uiState, viewModel)) { Content() } }
            item { with(AccountSettingsItem(viewModel)) { Content() } }
            if (state.statusMessage.isNotBlank()) item { TvSettingsStatusMessage(uiState) }
            item { TvSettingsUpdateItem(updateUiState, updateViewModel) }

            /*
             * Kept out of the running screen: the items below come from another design of this
             * screen and read state and view-model calls that nothing backs (no preference key,
             * view-model call or API exists for the account "Admin"/subscription lines, resume
             * position, default audio/subtitle language, small player, quality limit, Trakt).
             * Back, seek step and MyShows are done by the items above.

            // Back
            item {
                val interactionSource = remember { MutableInteractionSource() }
                // This item tracks focus through an interaction source attached to focusable().
                // The chips and buttons below instead report focus through tvClickable.
                val folderFocused = interactionSource.collectIsFocusedAsState().value
                Text(
                    "← Назад", fontSize = 14.sp, color = if (folderFocused) Color.Black else GinGold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (folderFocused) GinBronze else Color.Transparent, RoundedCornerShape(8.dp))
                        .border(if (folderFocused) 2.dp else 1.dp, if (folderFocused) Brush.verticalGradient(listOf(Color(0xFFFFD28D), Color(0xFFFFD28D)), startY = 0f, endY = 0f) else EmptyBrush, RoundedCornerShape(8.dp))
                        .focusable(interactionSource = interactionSource)
                        .clickable { onBack() }
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                )
            }

            item {
                Text("ВАШ АККАУНТ", fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    color = Color.Gray, letterSpacing = 1.5.sp,
                    modifier = Modifier.padding(top = 8.dp))
            }

            // Account info
            item {
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = GinSurfaceAlt)
                ) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A null email shows a dash instead of an empty line.
                        Text(state.userEmail ?: "—", fontSize = 14.sp, color = Color.White, fontWeight = FontWeight.SemiBold)
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("Семья #${state.familyId} ", fontSize = 12.sp, color = GinGoldLight)
                            // The admin badge appears only for family admins. Non-admins see the
                            // family number alone.
                            if (state.isFamilyAdmin) SettingsStatusBadge("Admin", GinGold)
                        }
                        // Subscription
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The status dot and the text below share the same two colours. Change
                            // both together so they stay in step.
                            Box(Modifier.size(8.dp).clip(CircleShape).background(if (state.isActive) Color(0xFF66BB6A) else GinOrange))
                            Text(if (state.isActive) "Подписка активна" else "Подписка неактивна",
                                fontSize = 11.sp, color = if (state.isActive) Color(0xFF66BB6A) else GinOrange)
                        }
                        // The trial note is independent of isActive and can appear next to either
                        // subscription status.
                        if (state.isTrial) Text("Пробный период", fontSize = 10.sp, color = GinGold)
                    }
                }
            }

            item { HorizontalDivider(color = GinBronzeDark) }

            item {
                Text("ПОЛЬЗОВАТЕЛЬСКИЕ НАСТРОЙКИ", fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    color = Color.Gray, letterSpacing = 1.5.sp)
            }

            // Resume position
            item {
                Column {
                    Text(text = "Возобновление просмотра", fontSize = 12.sp, color = Color.Gray)
                    Spacer(Modifier.height(4.dp))
                    val opts = listOf(
                        "0" to "Выкл", "0.15" to "15%", "0.25" to "25%", "0.5" to "50%", "0.75" to "75%", "1.1" to "Всегда"
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        for ((v, label) in opts) {
                            // The option key gets an "f" suffix and is parsed to a Float. Any key
                            // that fails to parse falls back to 0f, the same value as "Выкл". The
                            // chip is marked selected by exact Float equality with
                            // state.resumePositionPct. The setter receives this same parsed t, so
                            // a value chosen here always matches its own chip afterwards. A value
                            // stored by other means only matches if it is bit-identical, e.g.
                            // 0.15f, not 0.15 computed from a Double.
                            val t = (v + "f").toFloatOrNull() ?: 0f
                            TvTextChip(text = label, selected = state.resumePositionPct == t, modifier = Modifier, onClick = { viewModel.setResumePositionPct(t) })
                        }
                    }
                }
            }

            // Default audio
            item {
                Column {
                    Text(text = "Аудио по умолчанию", fontSize = 12.sp, color = Color.Gray)
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        for ((v, label) in listOf("ru" to "RU", "en" to "EN", "ja" to "JA", "original" to "ORIG")) {
                            TvTextChip(text = label, selected = state.defaultAudioLang == v, modifier = Modifier, onClick = { viewModel.setDefaultAudioLang(v) })
                        }
                    }
                }
            }

            // Default subtitles
            item {
                Column {
                    Text(text = "Субтитры по умолчанию", fontSize = 12.sp, color = Color.Gray)
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        for ((v, label) in listOf("auto" to "АВТО", "any" to "ВСЁ", "ru" to "RU", "en" to "EN", "ja" to "JA")) {
                            TvTextChip(text = label, selected = state.defaultSubtitleLang == v, modifier = Modifier, onClick = { viewModel.setDefaultSubtitleLang(
                                if (v == "any") "all" else v) })
                        }
                    }
                }
            }

            // Seek seconds
            item {
                Column {
                    Text(text = "Шаг перемотки", fontSize = 12.sp, color = Color.Gray)
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // 0 is offered as a step and shows as "0с". The value is sent to
                        // setSeekSeconds unchanged.
                        for (s in listOf(0, 5, 10, 15, 30, 45, 60)) {
                            TvSeekChip(seconds = s, selected = state.seekSeconds == s, onClick = { viewModel.setSeekSeconds(s) })
                        }
                    }
                }
            }

            // Small player
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(text = "Уменьшенный плеер", fontSize = 13.sp, color = GinGoldLight)
                    Switch(checked = state.smallPlayerEnabled, onCheckedChange = { viewModel.setSmallPlayerEnabled(it) })
                }
            }

            // Preferred quality
            item {
                Column {
                    Text(text = "Предпочитаемое качество", fontSize = 12.sp, color = Color.Gray)
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // 0 stands for the automatic choice and is labelled "АВТО". Every other
                        // value is shown as that number followed by "K", e.g. 4 becomes "4K". The
                        // same Int is passed straight to the setter and compared for selection.
                        for (q in listOf(0, 4, 5, 6, 7, 8)) {
                            TvQualityChip(text = if (q == 0) "АВТО" else "${q}K", selected = state.preferredQualityLimit == q, onClick = { viewModel.setPreferredQualityLimit(q) })
                        }
                    }
                }
            }           

            item {
                Text("ОТСЛЕЖИВАНИЕ", fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    color = Color.Gray, letterSpacing = 1.5.sp,
                    modifier = Modifier.padding(top = 8.dp))
            }

            // Trakt
            item {
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = GinSurfaceAlt)
                ) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text("Trakt.tv", fontSize = 14.sp, color = Color.White, fontWeight = FontWeight.SemiBold)
                            Text(if (state.traktConnected) "Подключен" else "Отключен",
                                fontSize = 12.sp, color = if (state.traktConnected) Color(0xFF66BB6A) else Color.Gray)
                        }
                        if (state.traktConnected) SettingsStatusBadge("Подключено", Color(0xFF66BB6A))
                    }
                }
            }
            // MyShows
            item {
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = GinSurfaceAlt)
                ) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text("MyShows", fontSize = 14.sp, color = Color.White, fontWeight = FontWeight.SemiBold)
                            Text(if (state.myShowsConnected) "Подключен" else "Отключен",
                                fontSize = 12.sp, color = if (state.myShowsConnected) Color(0xFF66BB6A) else Color.Gray)
                        }
                        if (state.myShowsConnected) SettingsStatusBadge("Подключено", Color(0xFF66BB6A))
                    }
                }
            }
            */
        }

        // === Content area ===
        Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
            // Branch order sets priority. The auth form wins over the MyShows form, which wins
            // over the family form. The progress indicator shows only when no form is open, so
            // loading while a form is visible shows the form, not the spinner.
            when {
                // Each form calls dismissForms on close. The view model decides which flags that
                // clears.
                state.showAuthForm -> {
                    AuthForm(state, onRegister = TvSettingsRegisterFunction(viewModel),
                        onActivate = { code -> viewModel.activate(code) },
                        onDismiss = { viewModel.dismissForms() })
                }
                state.showMyShowsForm -> {
                    MyShowsForm(
                        onDismiss = { viewModel.dismissForms() },
                        onSyncMyShows = { shows -> viewModel.syncMyShows(shows) },
                    )
                }
                state.showFamilyForm -> {
                    FamilyForm(onDismiss = { viewModel.dismissForms() },
                        onJoinFamily = { code -> viewModel.joinFamily(code) })
                }
                state.isLoading -> CircularProgressIndicator(color = GinGold)
                else -> {
                    Text("← Выберите пункт в меню", fontSize = 16.sp, color = Color.Gray)
                }
            }
        }
    }}

@Composable
fun SettingsLabel(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 12.sp, color = Color.Gray)
        Text(value, fontSize = 12.sp, color = Color.White, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun SettingsStatusBadge(text: String, color: Color) {
    // The badge background is the text colour at 20% alpha, so one colour argument drives both
    // layers.
    Box(modifier = Modifier.background(color.copy(alpha = 0.2f), RoundedCornerShape(4.dp)).padding(horizontal = 8.dp, vertical = 4.dp)) {
        Text(text, fontSize = 11.sp, color = color, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun AuthForm(state: TvSettingsViewModel.UiState,
    onRegister: (String, String) -> Unit,
    onActivate: (String) -> Unit,
    onDismiss: () -> Unit) {
    // remember has no key, so the email field is seeded from state.email only on first
    // composition. Later changes to state.email do not overwrite what the user has typed. Password
    // fields always start empty.
    val phone = remember { mutableStateOf(state.phone) }
    val email = remember { mutableStateOf(state.email) }
    val pin = remember { mutableStateOf("") }

    // All three forms share the same 440dp card with a 16dp bronze border, so they occupy the same
    // space in the content area.
    Card(
        modifier = Modifier.width(440.dp).border(1.dp, GinBronzeDark, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GinSurface)
    ) {
        // Phone and email, then the PIN sent to that email (AuthFormContent).
        AuthFormContent(state, onRegister, onActivate, onDismiss, phone, email, pin).invoke(this)
        /*
         * Kept out of the running screen: an email + password login of another design. The
         * backend has no passwords (registration takes email and phone, activation a PIN).
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = if (state.showRegisterForm) "Регистрация" else "Вход",
                    fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White)
                Text(text = "✕", color = Color.Gray, fontSize = 14.sp,
                    modifier = Modifier.clickable { onDismiss() })
            }
            // The error text is drawn above the fields whenever state.error is non-null, in both
            // login and registration modes.
            if (state.error != null) Text(state.error, color = ErrorColor, fontSize = 12.sp)
            OutlinedTextField(
                value = email, onValueChange = { email = it },
                label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                colors = ginTextFieldColors()
            )
            OutlinedTextField(
                value = password, onValueChange = { password = it },
                label = { Text("Пароль") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth(),
                colors = ginTextFieldColors()
            )
            // The confirmation field exists only in registration mode. Its remembered value
            // survives switching modes within the same composition.
            if (state.showRegisterForm) {
                OutlinedTextField(
                    value = confirmPassword, onValueChange = { confirmPassword = it },
                    label = { Text("Повторите пароль") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ginTextFieldColors()
                )
            }
            // Registration also requires both password entries to match exactly. Neither side is
            // trimmed, so "abc" and "abc " count as different. Blank email or password disables
            // the button in both modes.
            val canSubmit = if (state.showRegisterForm) {
                email.isNotBlank() && password.isNotBlank() && password == confirmPassword
            } else {
                email.isNotBlank() && password.isNotBlank()
            }
            // The button is enabled only when canSubmit holds.
            SettingsButton(
                text = if (state.showRegisterForm) "Создать аккаунт" else "Войти",
                onClick = { onRegister(email, password) },
                enabled = canSubmit
            )
            val hint = if (state.showRegisterForm) "Нажмите \"Войти\" если уже есть аккаунт" else "Нажмите \"Через телефон\" для входа через мобильное устройство"
            Text(hint, fontSize = 11.sp, color = Color.Gray)
        }
         */
    }
}

@Composable
fun MyShowsForm(
    onDismiss: () -> Unit,
    onSyncMyShows: (String) -> Unit,
) {
    // Form input lives in local remembered state. Dismissing the form removes it from composition,
    // so the typed text is lost.
    val login = remember { mutableStateOf("") }

    Card(
        modifier = Modifier.width(440.dp).border(1.dp, GinBronzeDark, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GinSurface)
    ) {
        // The login is passed exactly as typed, including surrounding spaces.
        MyShowsFormContent(onSyncMyShows, onDismiss, login).invoke(this)
    }
}

@Composable
fun FamilyForm(onDismiss: () -> Unit, onJoinFamily: (String) -> Unit) {
    val joinCode = remember { mutableStateOf("") }
    Card(
        modifier = Modifier.width(440.dp).border(1.dp, GinBronzeDark, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GinSurface)
    ) {
        // The join code is passed exactly as typed; nothing here enforces length or characters.
        FamilyFormLambda(onJoinFamily, onDismiss, joinCode).invoke(this)
    }
}

@Composable
fun SettingsButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    bgColor: Color = GinSurfaceAlt,
    textColor: Color = GinGoldLight,
    highlighted: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Focus is tracked through the tvClickable callback rather than an interaction source. Both
    // the colours and the border depend on this flag being updated by that modifier.
    var focused by remember { mutableStateOf(false) }

    // Priority order: disabled beats every other state, so a focused or highlighted button still
    // draws the disabled grey. Focused+highlighted has its own colour and must stay above the
    // plain focused and highlighted cases.
    val resolvedBg = when {
        !enabled -> Color(0xFF222222)
        focused && highlighted -> Color(0xFF6B1D1D)
        focused -> GinBronze
        highlighted -> Color(0xFF3B1212)
        else -> bgColor
    }
    // Same priority order as resolvedBg. Keep the two `when` blocks in step, or text and
    // background colours will come from different states.
    val resolvedText = when {
        !enabled -> Color(0xFF666666)
        focused && highlighted -> Color.White
        focused -> Color(0xFF1A1206)
        highlighted -> Color(0xFFFF6B6B)
        else -> textColor
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(resolvedBg)
            .border(
                if (focused && enabled) 2.dp else 1.dp,
                if (focused && enabled) {
                    if (highlighted) {
                        Brush.verticalGradient(listOf(Color(0xFFFF4D4D), Color(0xFFFF4D4D)))
                    } else {
                        GinGoldBrush
                    }
                } else {
                    EmptyBrush
                },
                RoundedCornerShape(8.dp)
            )
            .tvClickable({ focused = it }, enabled, onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 13.sp, color = resolvedText, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun TvTextChip(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused) GinBronze else if (selected) GinBronzeDark else Color(0xFF2A2A2A))
            .border(
                if (focused) 2.dp else if (selected) 1.dp else 0.dp,
                if (focused || selected) GinGoldBrush else EmptyBrush,
                RoundedCornerShape(6.dp)
            )
            .tvClickable({ focused = it }, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 12.sp,
            color = if (focused) Color(0xFF1A1206) else if (selected) GinGoldLight else Color.White,
            fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun TvSeekChip(seconds: Int, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }

    // Seek and quality chips add their own 3dp horizontal padding outside the clip, on top of the
    // Row's 4dp spacing. TvTextChip instead takes its modifier from the caller, and every caller
    // passes a bare Modifier.
    Box(
        modifier = Modifier
            .padding(horizontal = 3.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused) GinBronze else if (selected) GinBronzeDark else Color(0xFF2A2A2A))
            .border(
                if (focused) 2.dp else if (selected) 1.dp else 0.dp,
                if (focused || selected) GinGoldBrush else EmptyBrush,
                RoundedCornerShape(6.dp)
            )
            .tvClickable({ focused = it }, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text("${seconds}с", fontSize = 12.sp,
            color = if (focused) Color(0xFF1A1206) else if (selected) GinGoldLight else Color.White,
            fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun TvQualityChip(text: String, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .padding(horizontal = 3.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused) GinBronze else if (selected) GinBronzeDark else Color(0xFF2A2A2A))
            .border(
                if (focused) 2.dp else if (selected) 1.dp else 0.dp,
                if (focused || selected) GinGoldBrush else EmptyBrush,
                RoundedCornerShape(6.dp)
            )
            .tvClickable({ focused = it }, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 12.sp,
            color = if (focused) Color(0xFF1A1206) else if (selected) GinGoldLight else Color.White,
            fontWeight = FontWeight.SemiBold)
    }
}

// Outlined text field colors in the gold/bronze theme
@Composable
internal fun ginTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    cursorColor = GinGold,
    focusedBorderColor = GinGold,
    unfocusedBorderColor = GinBronzeDark,
)
