/*
 * Builds the body of the MyShows sync card from the view model's UI state and two caller-owned
 * mutable states. The saved login comes from uiState, msLogin holds the text being typed, and
 * showMyShows decides whether the login form is open. With a saved login, the card shows the
 * account name and a change button that opens the form. The form also appears whenever the saved
 * login is blank. The connect button's handler comes from syncMyShowsAction, built from the same
 * view model and both states. As with the other profile pieces, the content lambda runs through
 * invoke with the caller's ColumnScope.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.ginTextFieldColors
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel.UiState

/**
 * The card reads and writes the values of showMyShows and msLogin but never creates them, so their
 * lifetime is up to whoever passes them in.
 */
class ProfileMyShowsCard(private val showMyShows: MutableState<Boolean>, private val msLogin: MutableState<String>, private val uiState: State<UiState>, private val viewModel: TvSettingsViewModel)
{
    // MyShows card body: account line, "change" button and the login form
    private val content: @Composable ColumnScope.() -> Unit =
    {
        Column( modifier = Modifier .padding(16.dp) )
        {
                Row( verticalAlignment = Alignment.CenterVertically )
                {
                        // A null contentDescription marks the icon as decorative, so accessibility
                        // services read only the title text beside it.
                        Icon(
                            imageVector = Icons.Default.Tv ,
                            contentDescription = null ,
                            tint = Color.Gray
                          )
        
                        Spacer( modifier = Modifier.width(8.dp) )
        
                        Text( text = "MyShows синхронизация", color = Color.White , fontSize = 14.sp , fontWeight = FontWeight.Medium )
                      }
        
                        Spacer( modifier = Modifier.height(8.dp) )
        
                // A saved login that is empty or only whitespace counts as no account, so the
                // account line and the change button are left out.
                if ( uiState.value.myShowsLogin.isNotBlank() )
                {
                        Text(text = "Аккаунт: ${uiState.value.myShowsLogin}", color = Color.Gray, fontSize = 12.sp)
                        Spacer( modifier = Modifier.height(4.dp) )
                        // This only opens the form. msLogin keeps whatever text it already held
                        // and is not filled with the saved login.
                        TextButton( onClick = { showMyShows.value = true }) { Text("Сменить") }
        
              }
        
                // Both blocks can show together. With a saved login and showMyShows set, the
                // account line stays above the open form.
                if ( showMyShows.value || uiState.value.myShowsLogin.isBlank() )
                {
                        Text( text = "Пароль не требуется! Введите ваш логин на MyShows.me:", color = Color.Gray, fontSize = 11.sp )
                        Spacer( modifier = Modifier.height(4.dp) )
        
                        // Each keystroke writes straight into msLogin, so the typed text lives in
                        // the caller's state and is what the connect handler reads.
                        OutlinedTextField( value = msLogin.value, onValueChange = { msLogin.value = it
                            }, modifier = Modifier.fillMaxWidth() , label = { Text("Логин") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                            singleLine = true , colors = ginTextFieldColors() )
        
                        Spacer( modifier = Modifier.height(8.dp) )
        
                        // A non-blank login is sent trimmed; a blank one sends nothing.
                        // Hides the form right after the request. If the state still has a blank
                        // login afterwards, the condition above shows the form again.
                        Button( onClick = syncMyShowsAction(viewModel, msLogin, showMyShows), modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE50914))) { Text("✅ Подключить") }
              }
            }
    }

    /**
     * The content lambda is not rebuilt here; invoke only applies it to the receiving ColumnScope.
     */
    @Composable
    operator fun invoke(scope: ColumnScope)
    {
        content(scope)
    }

}
