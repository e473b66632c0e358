/*
 * Renders a guest sign-in card and sends its three text inputs to the view model. The caller owns
 * every input holder: this code reads stateDelegate, the three input holders and qrImgUrl during
 * composition, and writes each field's edits straight back into its MutableState, so the caller
 * sees the typed text without any callback. isTv mostly switches sizes, spacing and the button
 * label, and it also leaves out the device panel on TV. Submission has one path with two triggers,
 * the email field's Done key and the button: each clears focus, then calls
 * createGuestProfileAndLogin with the holders' current values.
 */
package cz.evnonex.cinema.ui.common.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.util.formatFamilyPin

/**
 * Packs the auth form as a ColumnScope composable that can be passed as card content. Inputs
 * arrive as State and MutableState holders rather than plain values, so each .value read happens
 * inside composition and edits recompose this content.
 * The card holds the QR shortcut, the device panel on phones, the name/phone/email fields and the
 * submit button.
 */
class AuthGateFormCard(
    val isTv: Boolean,
    val focusManager: FocusManager,
    val viewModel: AuthGateViewModel,
    val submitFocusRequester: FocusRequester,
    val stateDelegate: State<AuthGateUiState>,
    val qrImgUrl: String,
    val inputNameDelegate: MutableState<String>,
    val inputPhoneDelegate: MutableState<String>,
    val inputEmailDelegate: MutableState<String>
) {

    /** Draws the card's content in the caller's column. */
    @Composable
    operator fun invoke(colCard: ColumnScope) {
        // with makes the caller's ColumnScope the receiver of content, so the lambda runs as if it
        // were written inside the caller's Column; it must be called from composition, since
        // content emits composables.
        with(colCard) { content() }
    }

    /**
     * Stored as a property, so every invoke runs the same lambda instance. It keeps no copy of the
     * inputs and reads every shown value through the holders at composition time. The outer Column
     * adds its own padding of 14 dp on TV or 16 dp on phones and centers its children
     * horizontally.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding((if (isTv) 14 else 16).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // QR shortcut for filling the form from a phone
            if (stateDelegate.value.deviceId.isNotBlank()) {
                // clip comes before background so the fill takes the 14 dp rounded corners, and
                // the border uses the same radius so the outline and the fill line up. Padding is
                // applied last, inside the border.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .clip(shape = RoundedCornerShape(size = 14.dp))
                        .background(color = Color(0xFF0D0C09))
                        .border(
                            width = 1.dp,
                            color = GinGold.copy(alpha = 0.4f),
                            shape = RoundedCornerShape(size = 14.dp)
                        )
                        .padding(if (isTv) 8.dp else 14.dp)
                ) {
                    // Puts the QR square and its explanation side by side, centered vertically
                    // against each other.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A fixed square of 88 dp on TV or 105 dp on phones. The white fill and
                        // the 6 dp inset give the QR image a light margin on the dark card,
                        // leaving 76 or 93 dp for the image itself.
                        Box(
                            modifier = Modifier.size((if (isTv) 88 else 105).dp)
                                .clip(shape = RoundedCornerShape(size = 10.dp))
                                .background(color = Color.White)
                                .padding(6.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Coil loads qrImgUrl asynchronously; no placeholder is set, so only
                            // the white square shows while the image loads or if the load fails.
                            AsyncImage(
                                model = qrImgUrl,
                                contentDescription = "QR Code for phone registration",
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                        Spacer(modifier = Modifier.width(width = 16.dp))
                        // weight(1f) gives the text column whatever width remains after the fixed
                        // QR square and the 16 dp spacer, so the long hint wraps instead of
                        // pushing the square aside.
                        Column(
                            modifier = Modifier.weight(weight = 1f)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Smartphone,
                                    contentDescription = "Phone",
                                    modifier = Modifier.size(size = 18.dp),
                                    tint = GinGold
                                )
                                Spacer(modifier = Modifier.width(width = 6.dp))
                                Text(
                                    text = "Быстрый ввод с телефона",
                                    color = GinGold,
                                    fontSize = (if (isTv) 16 else 14).sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(modifier = Modifier.height(height = 4.dp))
                            // Font size drops to 11.5 sp on phones while line height stays at 17
                            // sp on both, so phone lines get relatively more spacing.
                            Text(
                                text = "Наведите камеру телефона на QR-код, чтобы заполнить имя, телефон и email без пульта. Телевизор подключится автоматически!",
                                color = Color(0xFFDDDDDD),
                                fontSize = if (isTv) 13.sp else 11.5.sp,
                                lineHeight = 17.sp
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(height = if (isTv) 6.dp else 16.dp)
                )
                // Both dividers carry weight 1f, so the width left after the label is split
                // equally and the label sits centered; the spaces inside the label string keep the
                // lines from touching the text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HorizontalDivider(
                        modifier = Modifier.weight(weight = 1f),
                        color = Color(0xFF262626)
                    )
                    Text(
                        text = "  ИЛИ ВВЕДИТЕ ПУЛЬТОМ  ",
                        color = Color(0xFF777777),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    HorizontalDivider(
                        modifier = Modifier.weight(weight = 1f),
                        color = Color(0xFF262626)
                    )
                }
                // This spacer and the one above sit inside the same blank-id check. When deviceId
                // is blank, the fields start right after the device panel on phones, or at the top
                // of the card on TV.
                Spacer(
                    modifier = Modifier.height(height = if (isTv) 6.dp else 14.dp)
                )
            }
            // Detected device info, shown on phones only
            if (!isTv) {
                // Uses the same clip, background and border order as the QR panel, with a 10 dp
                // radius and a bronze outline.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .clip(shape = RoundedCornerShape(size = 10.dp))
                        .background(color = Color(0xFF0F0E0B))
                        .border(
                            width = 1.dp,
                            color = GinBronze.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(size = 10.dp)
                        )
                        .padding(10.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Smartphone,
                            contentDescription = "Device",
                            modifier = Modifier.size(size = 24.dp),
                            tint = GinGold
                        )
                        Spacer(modifier = Modifier.width(width = 10.dp))
                        Column {
                            // Falls back in order: deviceModel, then deviceName, then a fixed
                            // Russian label. For example, a blank model with a non-blank name
                            // shows the name, and when both are blank the fixed label shows.
                            Text(
                                text = stateDelegate.value.deviceModel.ifBlank {
                                    stateDelegate.value.deviceName.ifBlank { "Android Устройство" }
                                },
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Uses the same blank check as the QR block, so on a phone the ID line
                            // and the QR shortcut appear or disappear together.
                            if (stateDelegate.value.deviceId.isNotBlank()) {
                                // The raw deviceId goes through the formatFamilyPin extension
                                // before display; the value in the UI state is not changed here.
                                Text(
                                    text = "GIN-ID устройства: ${stateDelegate.value.deviceId.formatFamilyPin()}",
                                    color = GinGoldLight,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            // systemInfo is preferred, and deviceType shows only when systemInfo
                            // is blank; if both are blank, the line shows the prefix alone.
                            Text(
                                text = "Определено: ${stateDelegate.value.systemInfo.ifBlank { stateDelegate.value.deviceType }}",
                                color = Color(0xFF888888),
                                fontSize = 11.sp
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(height = 14.dp)
                )
            }
            // Reading the holder during composition subscribes this content to it, so each
            // keystroke written below triggers a recomposition that passes the new text back into
            // the field.
            val inputNameVal = inputNameDelegate.value
            // Word capitalization suggests a capital at the start of each word of a name, and
            // autocorrect is off so names are not replaced. No KeyboardActions is given, so the
            // Next key uses the text field's default handling.
            val keyboardNameOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                autoCorrect = false,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            )
            // The three color sets are built with identical arguments; to restyle every field, all
            // three must be edited.
            val nameFieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = GinGold,
                focusedBorderColor = GinGold,
                unfocusedBorderColor = Color(0xFF3A3A3A)
            )
            // onValueChange stores every new string without filtering or a length limit, so
            // whatever is typed or pasted reaches the view model unchanged on submit.
            OutlinedTextField(
                value = inputNameVal,
                onValueChange = { inputNameDelegate.value = it },
                modifier = Modifier.fillMaxWidth()
                    .semantics {
                        contentDescription = "Поле ввода имени игрока"
                    },
                label = { Text("Имя") },
                placeholder = { Text("Ваше имя") },
                leadingIcon = { Icon(imageVector = Icons.Default.Person, contentDescription = null) },
                keyboardOptions = keyboardNameOptions,
                singleLine = true,
                shape = RoundedCornerShape(size = 10.dp),
                colors = nameFieldColors
            )
            // The same gap of 4 dp on TV or 10 dp on phones separates each pair of fields.
            Spacer(
                modifier = Modifier.height(height = if (isTv) 4.dp else 10.dp)
            )
            val inputPhoneVal = inputPhoneDelegate.value
            // KeyboardType.Phone only asks for a phone keypad and does not restrict characters, so
            // the holder can still receive letters, for example by pasting.
            val keyboardPhoneOptions = KeyboardOptions(
                autoCorrect = false,
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next
            )
            val phoneFieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = GinGold,
                focusedBorderColor = GinGold,
                unfocusedBorderColor = Color(0xFF3A3A3A)
            )
            // No formatting is applied to the number here; the string reaches the view model
            // exactly as stored in the holder.
            OutlinedTextField(
                value = inputPhoneVal,
                onValueChange = { inputPhoneDelegate.value = it },
                modifier = Modifier.fillMaxWidth()
                    .semantics {
                        contentDescription = "Поле ввода номера телефона"
                    },
                label = { Text("Телефон") },
                placeholder = { Text("Номер телефона") },
                leadingIcon = { Icon(imageVector = Icons.Default.Phone, contentDescription = null) },
                keyboardOptions = keyboardPhoneOptions,
                singleLine = true,
                shape = RoundedCornerShape(size = 10.dp),
                colors = phoneFieldColors
            )
            Spacer(
                modifier = Modifier.height(height = if (isTv) 4.dp else 10.dp)
            )
            val inputEmailVal = inputEmailDelegate.value
            // ImeAction.Done marks email as the last field; its Done key is wired to submit rather
            // than to moving focus.
            val keyboardEmailOptions = KeyboardOptions(
                autoCorrect = false,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            )
            // Reads the holders rather than the locals read above, so the submitted text is the
            // latest stored value even if the action fires before the next recomposition. Focus is
            // cleared first, before the login call starts.
            val emailKeyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    viewModel.createGuestProfileAndLogin(
                        inputNameDelegate.value,
                        inputPhoneDelegate.value,
                        inputEmailDelegate.value
                    )
                }
            )
            val emailFieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = GinGold,
                focusedBorderColor = GinGold,
                unfocusedBorderColor = Color(0xFF3A3A3A)
            )
            // This is the only field given keyboardActions, so only its IME key submits; the name
            // and phone keys never start a login.
            OutlinedTextField(
                value = inputEmailVal,
                onValueChange = { inputEmailDelegate.value = it },
                modifier = Modifier.fillMaxWidth()
                    .semantics {
                        contentDescription = "Поле ввода адреса электронной почты"
                    },
                label = { Text("Email") },
                placeholder = { Text("Адрес электронной почты") },
                leadingIcon = { Icon(imageVector = Icons.Default.Email, contentDescription = null) },
                keyboardOptions = keyboardEmailOptions,
                keyboardActions = emailKeyboardActions,
                singleLine = true,
                shape = RoundedCornerShape(size = 10.dp),
                colors = emailFieldColors
            )
            // The gap before the button is 8 dp on TV versus 18 dp on phones, part of the tighter
            // TV layout that also shrinks the button to 42 dp.
            Spacer(
                modifier = Modifier.height(height = (if (isTv) 8 else 18).dp)
            )
            // remember keeps the focus flag across recompositions of this card. It starts false,
            // so the button first draws in plain gold without an outline until focus actually
            // arrives.
            val inputSubmitIsFocused = remember { mutableStateOf(false) }
            // Focused and unfocused container colors differ so the selected control stands out
            // during remote navigation; content stays black in both states.
            val inputSubmitColors = ButtonDefaults.buttonColors(
                containerColor = if (inputSubmitIsFocused.value) GinGoldLight else GinGold,
                contentColor = Color.Black
            )
            val inputSubmitShape = RoundedCornerShape(size = 12.dp)
            // focusRequester attaches the caller's submitFocusRequester to this button, so the
            // caller can move focus here, but only after this button has been composed.
            // onFocusChanged updates the flag, and the border reads it: focused draws a 2 dp white
            // outline, otherwise a zero-width transparent one. The border's 12 dp radius matches
            // inputSubmitShape, so the outline follows the button's corners.
            val inputSubmitModifier = Modifier.fillMaxWidth()
                .height((if (isTv) 42 else 50).dp)
                .focusRequester(submitFocusRequester)
                .onFocusChanged { inputSubmitIsFocused.value = it.isFocused }
                .border(
                    width = if (inputSubmitIsFocused.value) 2.dp else 0.dp,
                    color = if (inputSubmitIsFocused.value) Color.White else Color.Transparent,
                    shape = RoundedCornerShape(size = 12.dp)
                )
            // Performs the same steps as the email Done action. Either trigger can start the
            // login, so a change to the submit call must be made in both places.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    viewModel.createGuestProfileAndLogin(
                        inputNameDelegate.value,
                        inputPhoneDelegate.value,
                        inputEmailDelegate.value
                    )
                },
                modifier = inputSubmitModifier,
                shape = inputSubmitShape,
                colors = inputSubmitColors
            ) {
                // TV and phone show different label text; the color is set to black here as well
                // as through contentColor.
                Text(
                    text = if (isTv) "ВХОД В СИСТЕМУ" else "ВОЙТИ В GIN CINEMA",
                    color = Color.Black,
                    fontSize = (if (isTv) 14 else 16).sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp
                )
            }
        }
    }

}
