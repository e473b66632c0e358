package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Navigation used by the TV sidebar and the tray hotkeys.
 */
internal fun navigateFromSidebar(backStack: SnapshotStateList<TvScreen>, screen: TvScreen) {
    // Changing this single call changes navigation for the sidebar and hotkeys alike.
    backStack.replaceRoot(screen)
}

// Side-nav destinations always sit directly on top of Home.
internal fun SnapshotStateList<TvScreen>.replaceRoot(screen: TvScreen) {
    val backStack = this
    // Clearing first means back from any sidebar destination lands on Home, and choosing Home
    // leaves a single entry, so the next back asks to exit.
    backStack.clear()
    backStack.add(TvScreen.Home)
    if (screen != TvScreen.Home) {
        backStack.add(screen)
    }
}
