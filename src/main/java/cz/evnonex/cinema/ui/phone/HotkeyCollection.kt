/*
 * Turns hotkey names emitted by the activity into navigation, suspending while the flow is
 * collected; it returns at once if the activity or its flow is null.
 */
package cz.evnonex.cinema.ui.phone

import androidx.navigation.NavHostController

suspend fun collectHotkeys(
    activity: MainActivity?,
    navController: NavHostController
) {
    activity?.hotkeyEvents?.collect { name ->
        when (name) {
            "SWITCH_PROFILE" -> navController.navigate("profile_select") {
                popUpTo(navController.graph.startDestinationId) { inclusive = false }
                launchSingleTop = true
            }
            // MainActivity emits the tab routes themselves.
            "search", "favorites", "unfinished", "history" -> navController.navigate(name) {
                // Tab switching works as in the bottom bar: the tab being left saves its state,
                // which is restored on return.
                popUpTo(navController.graph.startDestinationId) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
    }
}
