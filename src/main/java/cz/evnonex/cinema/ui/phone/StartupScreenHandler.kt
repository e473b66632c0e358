/*
 * Navigates once to the configured startup screen unless that screen is home, then sets the flag
 * so later calls do nothing.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

suspend fun handleStartupScreen(
    navController: NavHostController,
    startupHandled: MutableState<Boolean>,
    startupScreen: State<String>
) {
    if (!startupHandled.value) {
        if (startupScreen.value != "home") {
            // The flag is set only for non-home values, so with home it stays false and a later
            // call can still act on a changed setting.
            startupHandled.value = true
            when (startupScreen.value) {
                "favorites" -> navController.navigate("favorites")
                "search" -> navController.navigate("search")
                "unfinished" -> navController.navigate("unfinished")
                "history" -> navController.navigate("history")
            }
        }
    }
}
