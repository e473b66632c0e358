/*
 * Hosts the phone navigation graph, starting at home, with the given padding applied around all
 * content. Every destination comes from phoneNavGraph, which receives the same controller and the
 * update view model.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import cz.evnonex.cinema.ui.common.update.UpdateViewModel

@Composable
fun PhoneAppContent(
    padding: PaddingValues,
    navController: NavHostController,
    updateViewModel: UpdateViewModel
) {
    NavHost(
        navController = navController,
        startDestination = "home",
        modifier = Modifier.padding(padding)
    ) {
        phoneNavGraph(
            navController = navController,
            updateViewModel = updateViewModel
        )
    }
}
