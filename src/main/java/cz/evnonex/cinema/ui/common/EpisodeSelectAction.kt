/*
 * Reports the picked episode number, then its season, and only then closes the menu.
 */
package cz.evnonex.cinema.ui.common

internal class EpisodeSelectAction(val onPickEpisode: (Int, Int) -> Unit, val episodeNumber: Int, val seasonNumber: Int, val onClose: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onPickEpisode(episodeNumber, seasonNumber)
        onClose()
    }
}
