/*
 * Shows the phone bottom navigation only when asked, highlights the current route, and switches
 * tabs so that each tab keeps its own saved back stack.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun PhoneAppBottomBar(
    showBottomBar: Boolean,
    currentRoute: String?,
    navController: NavHostController
) {
    if (showBottomBar) {
        PhoneBottomNav(
            currentRoute = currentRoute ?: "home",
            onItemClick = { route ->
                navController.navigate(route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        )
    }
}
