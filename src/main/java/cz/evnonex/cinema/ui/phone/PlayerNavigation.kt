package cz.evnonex.cinema.ui.phone

import android.net.Uri
import androidx.navigation.NavHostController
import com.google.gson.Gson
import cz.evnonex.cinema.data.model.PlayerSource

class PlayerNavigation(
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
        // The source travels as URL-encoded JSON, so the receiver must decode it and parse it
        // back.
        val encodedSource = Uri.encode(Gson().toJson(src))
        val encodedTitle = Uri.encode(title)
        val encodedYear = Uri.encode(year)
        val encodedVoice = Uri.encode(voice ?: "")

        // A missing season or episode becomes 0 and a missing voice becomes "", so receivers treat
        // these as absent.
        navController.navigate(
            "player/$mediaId/$type/$encodedSource?" +
                "season=${season ?: 0}&episode=${episode ?: 0}" +
                "&start=$startMs&title=$encodedTitle&year=$encodedYear&voice=$encodedVoice"
        )
    }
}
