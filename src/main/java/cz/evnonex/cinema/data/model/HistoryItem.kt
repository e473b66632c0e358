/*
 * Holds one watch-history entry with playback position, optional episode and source details, and
 * derives from these a proxied poster URL and a playback fraction.
 */
package cz.evnonex.cinema.data.model

import java.util.regex.Pattern

data class HistoryItem(
    val tmdbId: Int,
    val type: String,
    val title: String,
    val posterPath: String? = null,
    val currentTime: Long = 0L,
    val duration: Long = 0L,
    val season: Int? = null,
    val episode: Int? = null,
    val updatedAt: String? = null,
    val provider: String? = null,
    val sourceId: String? = null,
    val sourceName: String? = null,
    val voiceName: String? = null
) {
    // Routes TMDB images through the image proxy and forces the w780 size.
    val posterUrl: String?
        get() = posterPath?.let {

            val url = if (it.contains("image.tmdb.org/t/p/")) {

                it.replace("https://image.tmdb.org/t/p/", "https://media-proxy.example/tmdb-img/t/p/")
            } else if (!it.startsWith("http")) {
                // A relative path gets a leading slash, so "abc.jpg" becomes
                // ".../t/p/w780/abc.jpg".
                val path = if (it.startsWith("/")) it else "/$it"
                "https://media-proxy.example/tmdb-img/t/p/w780$path"
            } else {
                it
            }

            // Only the w342, w185 and w500 sizes are rewritten, so "/t/p/w500/x.jpg" becomes
            // "/t/p/w780/x.jpg" while other sizes stay unchanged.
            Pattern.compile("/t/p/(w342|w185|w500)/").matcher(url).replaceAll("/t/p/w780/")
        }

    /**
     * Gives a fraction rather than a percentage, so 300 of 1200 yields 0.25; zero or negative
     * duration yields 0.
     */
    val progressPercent: Float
        get() = if (duration > 0) currentTime.toFloat() / duration.toFloat() else 0f
}
