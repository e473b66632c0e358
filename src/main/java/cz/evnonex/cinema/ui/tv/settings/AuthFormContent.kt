/*
 * Renders a two-step registration form: phone and email fields go to onRegister, then, once the UI
 * state reports registrationSent, a PIN field goes to onActivate. The text of all three fields
 * lives in MutableState objects supplied by the caller. This class only reads and writes those
 * states and never creates or clears them, so the typed text survives recomposition and the switch
 * between steps. Invoking the instance emits the whole column. A cancel button calling onDismiss
 * appears in both steps.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.ui.tv.theme.GinBronze

/**
 * The pin state passed here is the same object later handed to the activate handler, so the
 * handler sees whatever the field currently holds.
 */
internal class AuthFormContent(private val state: TvSettingsViewModel.UiState, private val onRegister: (kotlin.String, kotlin.String) -> kotlin.Unit, private val onActivate: (kotlin.String) -> kotlin.Unit, private val onDismiss: () -> kotlin.Unit, private val phone: androidx.compose.runtime.MutableState<kotlin.String>, private val email: androidx.compose.runtime.MutableState<kotlin.String>, private val pin: androidx.compose.runtime.MutableState<kotlin.String>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(Modifier.padding(28.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
            Text("Регистрация", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The UI state alone chooses the step; nothing in this form flips registrationSent, so
            // it changes only when the state object passed in does.
            if (!state.registrationSent) {
                Text("Введите телефон и email для получения PIN-кода активации:", color = Color.LightGray, fontSize = 12.sp)
                OutlinedTextField(
                    value = phone.value,
                    onValueChange = { phone.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Telefon", style = TextStyle(color = Color.Gray)) },
                    keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    colors = ginTextFieldColors()
                )
                OutlinedTextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Email") },
                    keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Email),
                    singleLine = true,
                    colors = ginTextFieldColors()
                )
                // Sends the current email and phone text, as typed and untrimmed, as the two
                // arguments of onRegister; nothing here checks that either field is filled.
                Button(
                    onClick = { onRegister(email.value, phone.value) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = GinBronze),
                    content = { Text("Получить PIN") }
                )
            } else {
                // Shows the email stored in the UI state, not the email field's text, so later
                // edits to the field do not change this line.
                Text("PIN отправлен на ${state.email}", color = Color(4280468830), fontSize = 13.sp)
                // No length limit is applied while typing; the length rule is checked only when
                // the button is pressed.
                OutlinedTextField(
                    value = pin.value,
                    onValueChange = { pin.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("PIN") },
                    keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    colors = ginTextFieldColors()
                )
                // Kind 0 submits only a six-character PIN, so "12345" does nothing on click and
                // "123456" calls onActivate. The pin is read at click time, so the latest text is
                // used, and the handler is rebuilt only when onActivate changes.
                val onActivate2 = remember(onActivate) { AuthFormLambda(0, pin, onActivate) }
                Button(onActivate2, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = GinBronze), content = { Text("Активировать") })
            }
            // Present in both branches, so the user can leave before or after the PIN is sent.
            TextButton(onDismiss, content = { Text("Отмена") })
        }
    }
}
