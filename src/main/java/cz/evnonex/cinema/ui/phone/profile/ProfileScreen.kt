/*
 * Lays out the phone profile screen as a scrolling column of cards, followed by three confirmation
 * dialogs drawn outside that column. Settings data comes from the settings view model's uiState,
 * collected once here and handed to each card as a State, while the MyShows login, family code and
 * dialog flags are remembered MutableStates owned here and shared with the card and button
 * classes. The three bottom buttons only raise a flag. ConfirmDialog reads that flag, and the
 * dismiss buttons and outside taps clear it. The reset dialog's confirm clears its flag before
 * wiping data and exiting.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.theme.GinBackground

/**
 * The phone profile: access, startup screen and quality, MyShows, family access, cloud backups,
 * the update check, and the account actions, each of the last behind its confirmation dialog.
 */
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    viewModel: TvSettingsViewModel = hiltViewModel(),
    updateViewModel: UpdateViewModel,
    onAuthRequired: () -> Unit,
) {
    // Both are passed on as State objects rather than values, so each card reads the current value
    // itself.
    val uiState = viewModel.uiState.collectAsState()
    val updateState = updateViewModel.uiState.collectAsState()
    val context = LocalContext.current
    // These are remembered with no keys, so they outlive recomposition but reset when the screen
    // leaves composition. Because msLogin starts empty, the MyShows card shows its form whenever
    // the stored login is blank.
    val showMyShows = remember { mutableStateOf(false) }
    val msLogin = remember { mutableStateOf("") }
    val showFamily = remember { mutableStateOf(false) }
    val famCode = remember { mutableStateOf("") }
    val showLogoutConfirm = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val showResetConfirm = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().background(GinBackground)
            .verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Назад", tint = Color.White) }
            Text("Профиль", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        ProfileCard { ProfileAccessCard(onAuthRequired, uiState) }
        ProfileCard { StartupScreenChips(viewModel, uiState) }
        ProfileCard { VideoQualityChips(viewModel, uiState) }
        // A new card object is built on each recomposition. It holds no state of its own beyond
        // these remembered MutableStates, so rebuilding it loses nothing. Passing this hands it
        // the Card's ColumnScope.
        ProfileCard { ProfileMyShowsCard(showMyShows, msLogin, uiState, viewModel)(this) }
        ProfileCard { ProfileFamilyCard(showFamily, famCode, uiState, viewModel)(this) }
        ProfileCard {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("☁️ Облачные снимки", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                // The handler is created once per view model. The button is disabled while a
                // backup is loading, so it cannot be tapped again mid-request.
                Button(
                    onClick = remember(viewModel) { ProfileScreenClickHandler(viewModel, 0) },
                    enabled = !uiState.value.isBackupLoading,
                    modifier = Modifier.fillMaxWidth(),
                ) { ProfileBackupButtonContent(uiState)(this) }
                if (uiState.value.backupStatusMessage.isNotBlank()) {
                    Text(uiState.value.backupStatusMessage, color = Color.Gray, fontSize = 12.sp)
                }
                // There is one row per backup, in list order, and no rows at all when the list is
                // empty.
                uiState.value.cloudBackups.forEach { item ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(item.label, color = Color.White, fontSize = 13.sp)
                            // A null createdAt becomes an empty string, so a backup with 12 items
                            // and no date reads "12 · ".
                            Text("${item.itemsCount} · ${item.createdAt.orEmpty()}", color = Color.Gray, fontSize = 11.sp)
                        }
                        // Both handlers are rebuilt on every recomposition and are bound to this
                        // row's item.
                        TextButton(onClick = ProfileScreenBackupHandler(viewModel, item, 0)) { Text("Восстановить") }
                        TextButton(onClick = ProfileScreenBackupHandler(viewModel, item, 1)) { Text("Удалить") }
                    }
                }
            }
        }
        ProfileCard { ProfileUpdateCard(updateState, updateViewModel) }
        OutlinedButton(onClick = { showLogoutConfirm.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Выйти из аккаунта")
        }
        OutlinedButton(onClick = { showDeleteConfirm.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Удалить аккаунт")
        }
        OutlinedButton(onClick = { showResetConfirm.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text("Сбросить все данные")
        }
    }

    // Each dialog draws nothing while its flag is false. All three dismiss buttons behave the same
    // way, clearing only their own flag, whatever their classId.
    ConfirmDialog(showLogoutConfirm, "Выйти из аккаунта?", "Устройство будет отвязано от аккаунта.",
        confirm = { ProfileConfirmButton(viewModel, showLogoutConfirm, 0)() },
        dismiss = { ProfileDismissButton(showLogoutConfirm, 0)() })
    ConfirmDialog(showDeleteConfirm, "Удалить аккаунт?", "Аккаунт и все данные будут удалены с сервера.",
        confirm = { ProfileConfirmButton(viewModel, showDeleteConfirm, 1)() },
        dismiss = { ProfileDismissButton(showDeleteConfirm, 1)() })
    // classId 0 selects the button role, which casts viewModel to TvSettingsViewModel and context
    // to Context. Passing other types would throw ClassCastException when the button is drawn.
    ConfirmDialog(showResetConfirm, "Сбросить все данные?", "Все данные устройства будут удалены, приложение закроется.",
        confirm = { ProfileResetConfirmButton(viewModel, context, showResetConfirm, 0)() },
        dismiss = { ProfileDismissButton(showResetConfirm, 2)() })
}

@Composable
private fun ProfileCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A)),
        content = content,
    )
}

@Composable
private fun ConfirmDialog(
    visible: MutableState<Boolean>,
    title: String,
    text: String,
    confirm: @Composable () -> Unit,
    dismiss: @Composable () -> Unit,
) {
    // The early return removes the AlertDialog from composition. onDismissRequest clears the same
    // flag as the dismiss button, so a back press or an outside tap also closes the dialog.
    if (!visible.value) return
    AlertDialog(
        onDismissRequest = { visible.value = false },
        confirmButton = confirm,
        dismissButton = dismiss,
        title = { Text(title) },
        text = { Text(text) },
    )
}
