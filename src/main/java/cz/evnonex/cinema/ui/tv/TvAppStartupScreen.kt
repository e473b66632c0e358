/*
 * Pushes the configured startup screen onto the back stack once, on first composition, above
 * whatever the stack already holds.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
internal fun TvAppStartupScreen(
    startupHandled: MutableState<Boolean>,
    startupScreen: State<String>,
    backStack: SnapshotStateList<TvScreen>,
) {
    // Navigate once to the configured startup screen; home stays the base entry.
    LaunchedEffect(Unit) {
        // Only values other than home set the flag, which stops a later run with the same holder
        // from pushing again.
        if (!startupHandled.value && startupScreen.value != "home") {
            startupHandled.value = true
            // The effect is keyed on Unit, so the setting is read once; unknown values push
            // nothing but still count as handled.
            when (startupScreen.value) {
                "search" -> backStack.add(TvScreen.Search)
                "unfinished" -> backStack.add(TvScreen.Unfinished)
                "history" -> backStack.add(TvScreen.History)
                "favorites" -> backStack.add(TvScreen.Favorites)
            }
        }
    }
}
