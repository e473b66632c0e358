package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Navigation used by the TV sidebar and the tray hotkeys.
 */
internal fun navigateFromSidebar(backStack: SnapshotStateList<TvScreen>, screen: TvScreen) {
    // Changing this single call changes navigation for the sidebar and hotkeys alike.
    backStack.replaceRoot(screen)
}
