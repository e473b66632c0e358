/*
 * Builds the player route for one media item, with its id and type fixed at construction and
 * playback details passed on each call.
 */
package cz.evnonex.cinema.ui.phone

import androidx.navigation.NavHostController
import com.google.gson.Gson
import cz.evnonex.cinema.data.model.PlayerSource
import java.net.URLEncoder

private class PlayerNavigation(
    private val navController: NavHostController,
    private val mediaId: Int,
    private val type: String
) : (PlayerSource, Int?, Int?, Long, String, String, String?) -> Unit {
    override fun invoke(
        src: PlayerSource,
        season: Int?,
        episode: Int?,
        startMs: Long,
        title: String,
        year: String,
        voice: String?
    ) {
        // The source is turned into JSON and URL-encoded, so it travels as a single path segment.
        val encodedSource = URLEncoder.encode(Gson().toJson(src), "UTF-8")
        val encodedTitle = URLEncoder.encode(title, "UTF-8")
        val encodedYear = URLEncoder.encode(year, "UTF-8")
        val encodedVoice = URLEncoder.encode(voice ?: "", "UTF-8")

        // A missing season or episode is sent as 0 and a null voice as an empty string, so every
        // query argument is always present.
        navController.navigate(
            "player/$mediaId/$type/$encodedSource?" +
                "season=${season ?: 0}&episode=${episode ?: 0}" +
                "&start=$startMs&title=$encodedTitle&year=$encodedYear&voice=$encodedVoice"
        )
    }
}
