/*
 * Resumes playback where the user stopped. invoke resolves a source in this order: the saved
 * source, then the selected source in UI state, then a best match among uiState sources by saved
 * source name, voice name and provider. If any of these resolves, onPlay runs at once with the
 * saved season, episode and position. Otherwise playDirectOrFirst is asked to choose a source and
 * play from the saved position.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.data.model.findBestMatch
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/** Play the resume source at the resume position, or let the view model pick one if none matches. */
internal class ResumeSourceAction(
    private val info: ResumeInfo,
    private val onPlay: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    private val detail: MovieDetail,
    private val model: TvDetailViewModel,
    private val uiState: State<TvDetailViewModel.UiState>,
) : () -> Unit {
    override fun invoke() {
        val source = info.source ?: uiState.value.selectedSource
            ?: uiState.value.sources.findBestMatch(info.sourceName, info.voiceName, info.provider)
        // The direct call skips the view model, so no selectEpisode or other state update happens
        // on this path.
        if (source != null) {
            onPlay(source, info.season, info.episode, info.positionMs,
                detail.displayTitle, detail.year, info.voiceName)
        } else {
            // The view model's callback values for season, episode and position are forwarded
            // instead of info's values.
            model.playDirectOrFirst(info.positionMs, info.season, info.episode) { _, src, season, episode, positionMs, voiceName ->
                onPlay(src, season, episode, positionMs, detail.displayTitle, detail.year, voiceName)
            }
        }
    }
}
