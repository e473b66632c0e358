/*
 * Wraps a NavHostController in function objects that build route strings for the detail, trailer
 * and person screens and navigate to them. Free-text parts are URL-encoded, so a slash or space
 * inside a title or name cannot split the route into extra path segments.
 */
package cz.evnonex.cinema.ui.phone

import androidx.navigation.NavHostController
import java.net.URLEncoder

private class DetailNavigation(
    private val navController: NavHostController
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        navController.navigate("detail/$id/$type")
    }
}

private class TrailerNavigation(
    private val navController: NavHostController
) : (String, String) -> Unit {
    override fun invoke(url: String, trailerTitle: String) {
        navController.navigate(
            "trailer/" + URLEncoder.encode(url, "UTF-8") + "/" + URLEncoder.encode(trailerTitle, "UTF-8")
        )
    }
}

private class PersonNavigation(
    private val navController: NavHostController
) : (Int, String) -> Unit {
    override fun invoke(id: Int, name: String) {
        navController.navigate("person/$id/" + URLEncoder.encode(name, "UTF-8"))
    }
}
