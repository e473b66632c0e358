/*
 * Adapts the view model's play callback to onPlayClick. It drops the first String argument, passes
 * source, season, episode, position and voice name through, and adds detail's displayTitle and
 * year.
 */
package cz.evnonex.cinema.ui.phone.detail

import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource

internal class PlayDirectCallback(
    private val onPlayClick: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    private val detail: MovieDetail,
) : (String, PlayerSource, Int?, Int?, Long, String?) -> Unit {
    override fun invoke(ignored: String, src: PlayerSource, season: Int?, ep: Int?, pos: Long, voiceName: String?) {
        // The year passed is detail.year, not displayYear.
        onPlayClick(src, season, ep, pos, detail.displayTitle, detail.year, voiceName)
    }
}
