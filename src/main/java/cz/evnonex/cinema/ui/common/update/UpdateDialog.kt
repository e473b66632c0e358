package cz.evnonex.cinema.ui.common.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The update prompt: shown while an update is offered and not put off. A mandatory update (and a
 * running download) can't be dismissed, neither by Back nor by a tap outside the card.
 */
@Composable
fun UpdateDialog(isTv: Boolean, viewModel: UpdateViewModel) {
    val state = viewModel.uiState.collectAsState()
    val updateInfo = state.value.updateInfo
    if (updateInfo == null || state.value.isDismissed) return

    val updateButtonRequester = remember { FocusRequester() }
    val onLater = remember(viewModel) { UpdateDialogAction(viewModel, 0) }
    val dismissable = !updateInfo.mandatory && !state.value.isDownloading
    Dialog(
        onDismissRequest = { if (dismissable) onLater() },
        properties = DialogProperties(
            dismissOnBackPress = dismissable,
            dismissOnClickOutside = dismissable,
            usePlatformDefaultWidth = false,
        ),
    ) {
        UpdateDialogCard(isTv, updateInfo, state, viewModel, updateButtonRequester)
    }
    // On TV the update button takes the focus once the card is shown.
    LaunchedEffect(updateInfo) { requestUpdateButtonFocus(isTv, updateButtonRequester) }
}
