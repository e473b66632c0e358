/*
 * Renders the inside of the backup button as a row, driven by the shared UI state. While
 * isBackupLoading is set, it shows a small white spinner, an 8 dp gap and the saving text.
 * Otherwise it shows only the create-snapshot label. The lambda is built once per instance and
 * runs through invoke with the caller's RowScope.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel.UiState

class ProfileBackupButtonContent(private val uiState: State<UiState>)
{
    // Label of the "create snapshot" button, with a spinner while a backup is running
    private val content: @Composable RowScope.() -> Unit =
    {
        if ( uiState.value.isBackupLoading )
        {
                CircularProgressIndicator( modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp )
                Spacer( modifier = Modifier.width(8.dp) )
                Text("Сохранение...")
        }

        else
        {
               Text("➕ Создать снимок")
        }

    }

    @Composable
    operator fun invoke(scope: RowScope)
    {
        // The lambda reads uiState.value during composition, so a change to the loading flag
        // recomposes this content.
        content(scope)
    }

}
