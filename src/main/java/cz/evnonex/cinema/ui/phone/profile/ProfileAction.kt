package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.joinFamily
import cz.evnonex.cinema.ui.tv.settings.syncMyShows

// Joins a family once the code has at least six characters, then closes the dialog
internal fun joinFamilyAction(
    viewModel: TvSettingsViewModel,
    codeState: MutableState<String>,
    dialogState: MutableState<Boolean>
): () -> Unit = {
    if (codeState.value.length >= 6) {
        // The raw length is checked with spaces included. Shorter codes keep the dialog open and
        // nothing is sent.
        viewModel.joinFamily(codeState.value)
        dialogState.value = false
    }
}

// Syncs shows for a non-blank login, then closes the dialog
internal fun syncMyShowsAction(
    viewModel: TvSettingsViewModel,
    nickState: MutableState<String>,
    dialogState: MutableState<Boolean>
): () -> Unit = {
    if (nickState.value.isNotBlank()) {
        // Blank logins keep the dialog open. Others are sent trimmed.
        viewModel.syncMyShows(nickState.value.trim())
        dialogState.value = false
    }
}
