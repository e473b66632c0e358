/*
 * Plays the resume episode from the start. For TV it uses the saved season and episode, and uses
 * the currently selected season or episode in UI state when a saved value is null. For a movie
 * both are null. The view model picks the source, and its callback forwards the result to onPlay
 * with the title and year.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/** Play the resume episode (or the movie) from the beginning. */
internal class ResumeEpisodeAction(
    private val model: TvDetailViewModel,
    private val detail: MovieDetail,
    private val info: ResumeInfo,
    private val uiState: State<TvDetailViewModel.UiState>,
    private val onPlay: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Example: if info.season is null and selectedSeason is 3, playback targets season 3. The
        // episode follows the same fallback rule.
        val nextSeason = if (detail.isTV) info.season ?: uiState.value.selectedSeason else null
        val nextEp = if (detail.isTV) info.episode ?: uiState.value.selectedEpisode else null
        // The first callback argument is ignored, as in PlayDirectCallback.
        model.playDirectOrFirst(0L, nextSeason, nextEp) { _, src, season, episode, positionMs, voiceName ->
            onPlay(src, season, episode, positionMs, detail.displayTitle, detail.year, voiceName)
        }
    }
}
