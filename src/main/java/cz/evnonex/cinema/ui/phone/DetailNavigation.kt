package cz.evnonex.cinema.ui.phone

import androidx.navigation.NavHostController
import android.net.Uri

class DetailNavigation(
    private val navController: NavHostController
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        // id and type go in unencoded, so type must not contain '/'.
        navController.navigate("detail/$id/$type")
    }
}

class TrailerNavigation(
    private val navController: NavHostController
) : (String, String) -> Unit {
    override fun invoke(url: String, trailerTitle: String) {
        // Encoding keeps a slash from splitting the route: "a/b" becomes "a%2Fb".
        navController.navigate(
            "trailer/" + Uri.encode(url) + "/" + Uri.encode(trailerTitle)
        )
    }
}

class PersonNavigation(
    private val navController: NavHostController
) : (Int, String) -> Unit {
    override fun invoke(id: Int, name: String) {
        navController.navigate("person/$id/" + Uri.encode(name))
    }
}
