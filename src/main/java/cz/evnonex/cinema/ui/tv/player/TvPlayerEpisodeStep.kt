/*
 * Steps series playback one episode forward or back when invoked: classId 0 or 1 moves forward,
 * any other value moves back, and non-series content does nothing. It reads the loaded episode
 * list, the current season and episode states and the season list, then reports the chosen episode
 * and its season through onSelectEpisode. Crossing a season boundary also writes the new season
 * into seasonState and asks the view model to load that season's episodes before selecting episode
 * 1.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.SeasonInfo

class TvPlayerEpisodeStep(
    val isSeries: Boolean,
    val episodeIndex: Int,
    val onSelectEpisode: Function2<Int, Int?, Unit>,
    val viewModel: TvPlayerViewModel,
    val contentId: Int,
    val type: String,
    val episodesState: State<List<Int>>,
    val seasonState: MutableState<Int?>,
    val episodeState: MutableState<Int?>,
    val seasonsState: State<List<SeasonInfo>>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // Next episode, moving on to the following season after the last one
            0, 1 -> if (isSeries) {
                val nextIndex = episodeIndex
                // episodeIndex is the current position in episodesState; for example, index 2 in a
                // list of five selects the number stored at index 3. The last index or a negative
                // index falls through.
                if (nextIndex >= 0 && nextIndex < episodesState.value.lastIndex) {
                    onSelectEpisode(episodesState.value[nextIndex + 1], seasonState.value)
                } else if (!episodesState.value.isEmpty() || episodeState.value == null) {
                    val currentSeasonNumber = seasonState.value ?: 1
                    // Seasons are searched in list order and a missing season counts as 1; for
                    // example, current season 2 in seasons 1, 2, 3 gives 3.
                    val nextSeason = seasonsState.value.firstOrNull { it.seasonNumber > currentSeasonNumber }
                    if (nextSeason != null) {
                        seasonState.value = nextSeason.seasonNumber
                        viewModel.loadEpisodes(contentId, type, nextSeason.seasonNumber)
                        onSelectEpisode(1, nextSeason.seasonNumber)
                    } else if (episodeState.value != null) {
                        // With no later season, the episode number is simply incremented within
                        // the current season.
                        onSelectEpisode(episodeState.value!! + 1, seasonState.value)
                    }
                } else {
                    onSelectEpisode(episodeState.value!! + 1, seasonState.value)
                }
            }
            // Previous episode, moving back to the preceding season before the first one
            else -> if (isSeries) {
                val prevIndex = episodeIndex
                if (prevIndex <= 0) {
                    // With no episode list loaded, it steps back by number while above 1; for
                    // example, episode 4 becomes 3.
                    if (episodesState.value.isEmpty() && (episodeState.value ?: 1) > 1) {
                        onSelectEpisode((episodeState.value ?: 2) - 1, seasonState.value)
                        return
                    }
                    val prevSeasonNum = seasonState.value ?: 1
                    // lastOrNull takes the last season in list order numbered below the current
                    // one, which is episode 1 of that season, not its final episode.
                    val prevSeason = seasonsState.value.lastOrNull { it.seasonNumber < prevSeasonNum }
                    if (prevSeason != null) {
                        seasonState.value = prevSeason.seasonNumber
                        viewModel.loadEpisodes(contentId, type, prevSeason.seasonNumber)
                        onSelectEpisode(1, prevSeason.seasonNumber)
                    } else if ((episodeState.value ?: 1) > 1) {
                        onSelectEpisode((episodeState.value ?: 2) - 1, seasonState.value)
                    }
                } else {
                    // Otherwise it uses the episode number stored just before the current position
                    // in the list.
                    onSelectEpisode(episodesState.value[prevIndex - 1], seasonState.value)
                }
            }
        }
    }
}
