/*
 * Lists the TV destinations as a sealed hierarchy, so a when over TvScreen can cover every case;
 * objects carry no data, while data classes carry each destination's arguments.
 */
package cz.evnonex.cinema.ui.tv

import cz.evnonex.cinema.data.model.PlayerSource

sealed class TvScreen {
    object Auth : TvScreen()
    object Home : TvScreen()
    object Settings : TvScreen()
    object History : TvScreen()
    object Unfinished : TvScreen()
    object Favorites : TvScreen()
    data class Detail(val tmdbId: Int, val type: String) : TvScreen()
    data class Category(val categoryId: String, val categoryTitle: String) : TvScreen()
    data class Person(val personId: Int, val name: String) : TvScreen()
    data class Trailer(val url: String, val title: String) : TvScreen()
    object Search : TvScreen()
    /**
     * Season and episode are nullable; startPositionMs is the position playback starts from.
     */
    data class Player(
        val source: PlayerSource,
        val tmdbId: Int,
        val type: String,
        val title: String,
        val subtitle: String,
        val season: Int?,
        val episode: Int?,
        val startPositionMs: Long,
        val voiceName: String?
    ) : TvScreen()
}
