/*
 * Adapts a six-argument play request (title, source, season, episode, position, extra) into one of
 * two outcomes chosen by the class number. For class 0, first holds the current Detail screen and
 * second the back stack. A Player screen is then pushed with the detail's id and type, the
 * incoming title and a built episode label. For classes 1, 2 and any other, first is a
 * seven-argument callback and second a MovieDetail.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.snapshots.SnapshotStateList

import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource

/** Starts playback: class 0 pushes a player screen, the others forward to a play callback with the movie's title and year. */
@Suppress("UNCHECKED_CAST")
class StartPlaybackAction(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val classId: Int,
) : Function6<String, PlayerSource, Int?, Int?, Long, String?, Unit> {
    override fun invoke(title: String, source: PlayerSource, season: Int?, episode: Int?, position: Long, extra: String?) {
        when (classId) {
            0 -> {
                val detail = this.first as TvScreen.Detail
                val tmdbId = detail.tmdbId
                // A season is required for any label. Season 2 with episode 5 gives "S2 E5",
                // season 2 alone gives "S2", and no season gives "" even when an episode is set.
                val episodeLabel = if (season != null) "S" + season + (if (episode != null) " E" + episode else "") else ""
                val type = detail.type
                (this.second as SnapshotStateList<TvScreen>).add(
                    TvScreen.Player(source, tmdbId, type, title, episodeLabel, season, episode, position, extra)
                )
            }
            1 -> {
                val movie = this.second as MovieDetail
                // Here the incoming title is ignored: the callback receives the movie's
                // displayTitle and year, placed after position, with extra last.
                val displayTitle = movie.displayTitle
                val year = movie.year
                (this.first as Function7<PlayerSource, Int?, Int?, Long, String, String?, String?, Unit>)
                    .invoke(source, season, episode, position, displayTitle, year, extra)
            }
            2 -> {
                val movie = this.second as MovieDetail
                val displayTitle = movie.displayTitle
                val year = movie.year
                (this.first as Function7<PlayerSource, Int?, Int?, Long, String, String?, String?, Unit>)
                    .invoke(source, season, episode, position, displayTitle, year, extra)
            }
            else -> {
                val movie = this.second as MovieDetail
                val displayTitle = movie.displayTitle
                val year = movie.year
                (this.first as Function7<PlayerSource, Int?, Int?, Long, String, String?, String?, Unit>)
                    .invoke(source, season, episode, position, displayTitle, year, extra)
            }
        }
    }
}
