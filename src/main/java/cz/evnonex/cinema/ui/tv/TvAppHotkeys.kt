/*
 * Forwards tray hotkey presses from the activity into back-stack navigation while this composable
 * stays composed; each key resets the stack so that its screen sits directly above Home.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
internal fun TvAppHotkeys(
    activity: TvMainActivity?,
    showExitDialog: MutableState<Boolean>,
    backStack: SnapshotStateList<TvScreen>,
) {
    // Tray hotkeys dispatched from TvMainActivity; each closes the exit dialog
    // and navigates to its screen.
    LaunchedEffect(activity) {
        // A null activity collects nothing; a changed activity cancels and restarts the
        // collection.
        activity?.hotkeyEvents?.collect { key ->
            showExitDialog.value = false
            when (key) {
                // For example, Favorites on the stack Home, History leaves Home, Favorites.
                TvHotkey.FAVORITES -> navigateFromSidebar(backStack, TvScreen.Favorites)
                TvHotkey.UNFINISHED -> navigateFromSidebar(backStack, TvScreen.Unfinished)
                TvHotkey.HISTORY -> navigateFromSidebar(backStack, TvScreen.History)
                TvHotkey.SEARCH -> navigateFromSidebar(backStack, TvScreen.Search)
            }
        }
    }
}
