/*
 * Each class is a no-argument function object that sends its NavHostController to one fixed place:
 * back one entry, one of three catalog routes, or the auth screen. An instance can be passed
 * wherever a plain () -> Unit callback is expected.
 */
package cz.evnonex.cinema.ui.phone

import androidx.navigation.NavHostController

private class BackNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

class MoviesCatalogNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("catalog/movies")
    }
}

class SeriesCatalogNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("catalog/series")
    }
}

class CartoonsCatalogNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("catalog/cartoons")
    }
}

class AuthNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("auth")
    }
}
