/*
 * Renders the account section of the TV settings list: a gray caption, three action buttons and
 * one confirmation dialog per button. Each button only sets its own remembered flag to true. The
 * matching AlertDialog is shown while that flag is true. Only that dialog's confirm button calls
 * the view model (logout, deleteAccount or resetLocalSettings) and then clears the flag. So every
 * action takes two presses, and cancelling does nothing beyond hiding the dialog.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AccountSettingsItem(
    private val viewModel: TvSettingsViewModel
) : SettingsItem {
    @Composable
    override fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(16.dp))
        Text("⚙️ Управление аккаунтом и сброс", color = Color.Gray, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(8.dp))
        
        // Each flag survives recomposition of this item, and true means its dialog is shown. All
        // three start false and go back to false if the item leaves the composition, for example
        // when it is scrolled out of a lazy list.
        val showLogoutDialog = remember { mutableStateOf(false) }
        val showDeleteDialog = remember { mutableStateOf(false) }
        val showResetDialog = remember { mutableStateOf(false) }

        SettingsButton(
            text = "🚪 Выйти из аккаунта (и из семьи)",
            bgColor = Color(0xFF332015),
            textColor = Color(0xFFFFB366),
            onClick = { showLogoutDialog.value = true }
        )
        Spacer(modifier = Modifier.height(6.dp))
        // Only the delete button passes highlighted = true, which sets it apart from the other
        // two; how it looks is up to SettingsButton.
        SettingsButton(
            text = "🗑️ Выйти и удалить аккаунт с данными",
            bgColor = Color(0xFF4A1515),
            textColor = Color(0xFFFF6B6B),
            highlighted = true,
            onClick = { showDeleteDialog.value = true }
        )
        Spacer(modifier = Modifier.height(6.dp))
        SettingsButton(
            text = "⚙️ Сбросить настройки устройства",
            bgColor = Color(0xFF202530),
            textColor = Color(0xFF90CDF4),
            onClick = { showResetDialog.value = true }
        )

        // The dialogs are composed after the buttons and appear only while their flag is true;
        // each is handled on its own.
        if (showLogoutDialog.value) {
            // Confirm calls the model first and then hides the dialog. A dismiss request (back or
            // tapping outside) and Cancel only clear the flag, so the model is never called.
            AlertDialog(
                onDismissRequest = { showLogoutDialog.value = false },
                confirmButton = { TextButton(onClick = { viewModel.logout(); showLogoutDialog.value = false }) { Text("Выйти") } },
                dismissButton = { TextButton(onClick = { showLogoutDialog.value = false }) { Text("Отмена") } },
                title = { Text("Выход из аккаунта") },
                text = { Text("Все профили и настройки этого аккаунта будут скрыты.") },
                containerColor = Color(0xFF1E1E1E)
            )
        }
        if (showDeleteDialog.value) {
            // The flow matches logout; only the confirm text is red, marking the action as one
            // that cannot be undone.
            AlertDialog(
                onDismissRequest = { showDeleteDialog.value = false },
                confirmButton = { TextButton(onClick = { viewModel.deleteAccount(); showDeleteDialog.value = false }) { Text("Удалить аккаунт", color = Color.Red) } },
                dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }) { Text("Отмена") } },
                title = { Text("Удалить аккаунт?") },
                text = { Text("Восстановить данные будет невозможно.") },
                containerColor = Color(0xFF1E1E1E)
            )
        }
        if (showResetDialog.value) {
            // Confirming calls resetLocalSettings and nothing else; the account actions are not
            // involved.
            AlertDialog(
                onDismissRequest = { showResetDialog.value = false },
                confirmButton = { TextButton(onClick = { viewModel.resetLocalSettings(); showResetDialog.value = false }) { Text("Сбросить") } },
                dismissButton = { TextButton(onClick = { showResetDialog.value = false }) { Text("Отмена") } },
                title = { Text("Сброс настроек") },
                text = { Text("Все настройки будут возвращены к заводским значениям.") },
                containerColor = Color(0xFF1E1E1E)
            )
        }
    }
}
