/*
 * Renders the MyShows sync form as a padded column with a title, a hint, one login field, a sync
 * button and a cancel button. The caller provides loginState and both callbacks, and the class
 * just keeps them. Typing writes into loginState, and the sync button passes its current text to
 * onSync without trimming or checking it.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.ui.tv.theme.GinBronze

// Card content of the MyShows form: asks for the MyShows login and passes it to onSync.
internal class MyShowsFormContent(onSync: Function1<String, Unit>, onDismiss: Function0<Unit>, loginState: MutableState<String>) {

    val onSync = onSync

    val onDismiss = onDismiss

    /**
     * Owned by the caller and shared with the field, so a login set there shows up prefilled and
     * every edit here is visible to the caller.
     */
    val loginState = loginState
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {

        Column(
            modifier = Modifier.padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "MyShows Синхронизация",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "Пароль не требуется! Введите ваш логин (username) на MyShows.me:",
                color = Color.LightGray,
                fontSize = 12.sp
            )
            // Each edit replaces loginState.value with the whole new text. singleLine keeps the
            // login on one line, and KeyboardType.Text asks for an ordinary text keyboard.
            OutlinedTextField(
                value = loginState.value,
                onValueChange = { value: String -> loginState.value = value },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Логин") },
                singleLine = true,
                colors = ginTextFieldColors(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
            )
            // loginState.value is read at click time, so the latest login is sent; a blank field
            // sends an empty string.
            Button(
                onClick = { onSync.invoke(loginState.value) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = GinBronze
                ),
                content = { Text("Синхронизировать") }
            )
            // Cancel only calls onDismiss, and loginState keeps whatever was typed.
            TextButton(
                onClick = onDismiss,
                content = { Text("Отмена") }
            )
        }
    }
}
