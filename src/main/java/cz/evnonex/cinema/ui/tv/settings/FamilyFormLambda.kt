/*
 * Renders the family-access form as a padded column with a title, a hint, one code field, a join
 * button and a cancel button. The caller supplies codeState and both callbacks, and the class only
 * holds them, so the typed code lives in state the caller owns. Each keystroke writes into
 * codeState, and pressing the join button hands its current value to onJoin unchanged.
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

// Card content of the family access form: asks for the family code and passes it to onJoin.
internal class FamilyFormLambda(onJoin: Function1<String, Unit>, onDismiss: Function0<Unit>, codeState: MutableState<String>) {

    val onJoin = onJoin

    val onDismiss = onDismiss

    /**
     * Shared with the caller: the field both reads and writes it, so whatever the caller puts here
     * appears in the field and whatever is typed is visible to the caller.
     */
    val codeState = codeState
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
                "Семейный доступ",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "Введите код семейного доступа, полученный от администратора.",
                color = Color.Gray,
                fontSize = 13.sp
            )
            // The field shows codeState.value and each edit replaces it wholesale, so typing 1, 2,
            // 3 leaves "123" in state. NumberPassword asks the keyboard for a digit pad, but
            // nothing here checks the text.
            OutlinedTextField(
                value = codeState.value,
                onValueChange = { value: String -> codeState.value = value },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Код") },
                singleLine = true,
                colors = ginTextFieldColors(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
            // codeState.value is read when the click happens, not when the form is composed, so
            // the latest typed code is sent; an empty field sends an empty string.
            Button(
                onClick = { onJoin.invoke(codeState.value) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = GinBronze
                ),
                content = { Text("Присоединиться") }
            )
            // onDismiss is handed over as is; codeState is left untouched, so any typed code stays
            // in the caller's state.
            TextButton(
                onClick = onDismiss,
                content = { Text("Отмена") }
            )
        }
    }
}
