package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The catalog's tabs; [mediaType] is what discover is asked for. Cartoons are films, and the view
 * model adds genre 16 to each of their requests.
 */
enum class CatalogTab(val mediaType: String, val icon: ImageVector, val title: String) {
    MOVIES("movie", Icons.Default.Movie, "Фильмы"),
    SERIES("tv", Icons.Default.Tv, "Сериалы"),
    CARTOONS("movie", Icons.Default.ChildCare, "Мультфильмы"),
}
