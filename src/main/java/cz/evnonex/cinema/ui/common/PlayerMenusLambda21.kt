/*
 * Holds the arguments for one of three composable calls and replays that call when invoked with a
 * Composer and an int. classId 0 renders EpisodeMenu. classId 1 forwards the episode arguments and
 * the wrapped content lambda to a static helper on ComposableLambdaImpl. Any other value renders
 * TvHomeScreen. Each public constructor fixes the classId and fills only the fields its branch
 * reads, leaving the rest null. Branches 0 and 2 are driven by the stored changedFlags rather than
 * the int passed to invoke.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import cz.evnonex.cinema.ui.tv.home.TvHomeScreen
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel

class PlayerMenusLambda21 private constructor(
    private val classId: Int,
    private val seasons: List<Any>?,
    private val episodes: List<Any>?,
    private val episodesBySeason: Map<Int, List<Any?>>?,
    private val selectedSeason: Int?,
    private val selectedEpisode: Int?,
    private val onEpisodeClick: ((Any) -> Unit)?,
    private val onEpisodeSelected: ((Any, Any) -> Unit)?,
    private val onCloseEpisodes: (() -> Unit)?,
    private val content: ComposableLambdaImpl?,
    private val onItemClick: ((Any?, Any?) -> Unit)?,
    private val onSeasonClick: (() -> Unit)?,
    private val onHome: (() -> Unit)?,
    private val onSearch: (() -> Unit)?,
    private val onSettings: (() -> Unit)?,
    private val onExit: (() -> Unit)?,
    private val homeContent: ((Composer, Int) -> Unit)?,
    private val homeModel: TvHomeViewModel?,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Episode-menu form (classId 0): seasons through onCloseEpisodes are set, while content and
     * every home-screen field stay null.
     */
    constructor(
        seasons: List<Any>,
        episodes: List<Any>,
        episodesBySeason: Map<Int, List<Any?>>,
        selectedSeason: Int?,
        selectedEpisode: Int?,
        onEpisodeClick: (Any) -> Unit,
        onEpisodeSelected: (Any, Any) -> Unit,
        onCloseEpisodes: () -> Unit,
        changedFlags: Int,
    ) : this(
        classId = 0,
        seasons = seasons,
        episodes = episodes,
        episodesBySeason = episodesBySeason,
        selectedSeason = selectedSeason,
        selectedEpisode = selectedEpisode,
        onEpisodeClick = onEpisodeClick,
        onEpisodeSelected = onEpisodeSelected,
        onCloseEpisodes = onCloseEpisodes,
        content = null,
        onItemClick = null,
        onSeasonClick = null,
        onHome = null,
        onSearch = null,
        onSettings = null,
        onExit = null,
        homeContent = null,
        homeModel = null,
        changedFlags = changedFlags,
    )

    /**
     * Takes the same episode arguments as the form above, except seasons, plus the content lambda
     * (classId 1); seasons stays null, and branch 1 never reads it.
     */
    constructor(
        content: ComposableLambdaImpl,
        episodes: List<Any>,
        episodesBySeason: Map<Int, List<Any?>>,
        selectedSeason: Int?,
        selectedEpisode: Int?,
        onEpisodeClick: (Any) -> Unit,
        onEpisodeSelected: (Any, Any) -> Unit,
        onCloseEpisodes: () -> Unit,
        changedFlags: Int,
    ) : this(
        classId = 1,
        seasons = null,
        episodes = episodes,
        episodesBySeason = episodesBySeason,
        selectedSeason = selectedSeason,
        selectedEpisode = selectedEpisode,
        onEpisodeClick = onEpisodeClick,
        onEpisodeSelected = onEpisodeSelected,
        onCloseEpisodes = onCloseEpisodes,
        content = content,
        onItemClick = null,
        onSeasonClick = null,
        onHome = null,
        onSearch = null,
        onSettings = null,
        onExit = null,
        homeContent = null,
        homeModel = null,
        changedFlags = changedFlags,
    )

    /**
     * Home-screen form (classId 2): only the navigation callbacks, homeContent and homeModel are
     * set, and every episode field is null.
     */
    constructor(
        onItemClick: (Any?, Any?) -> Unit,
        onHome: () -> Unit,
        onSearch: () -> Unit,
        onSettings: () -> Unit,
        onExit: () -> Unit,
        onSeasonClick: () -> Unit,
        homeContent: (Composer, Int) -> Unit,
        homeModel: TvHomeViewModel,
        changedFlags: Int,
    ) : this(
        classId = 2,
        seasons = null,
        episodes = null,
        episodesBySeason = null,
        selectedSeason = null,
        selectedEpisode = null,
        onEpisodeClick = null,
        onEpisodeSelected = null,
        onCloseEpisodes = null,
        content = null,
        onItemClick = onItemClick,
        onSeasonClick = onSeasonClick,
        onHome = onHome,
        onSearch = onSearch,
        onSettings = onSettings,
        onExit = onExit,
        homeContent = homeContent,
        homeModel = homeModel,
        changedFlags = changedFlags,
    )

    /**
     * p1 is the Composer handed to whichever call runs; p2 is used only in branch 1.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // The first constructor sets every field checked here, so these requireNotNull
                // calls pass. The saved flags get their lowest bit ORed in before
                // updateChangedFlags processes them.
                EpisodeMenu(
                    seasons = requireNotNull(seasons),
                    episodes = requireNotNull(episodes),
                    episodesBySeason = requireNotNull(episodesBySeason),
                    selectedSeason = selectedSeason,
                    selectedEpisode = selectedEpisode,
                    onEpisodeClick = requireNotNull(onEpisodeClick),
                    onEpisodeSelected = requireNotNull(onEpisodeSelected),
                    onCloseEpisodes = requireNotNull(onCloseEpisodes),
                    `$composer` = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                )
                // Each branch returns right after its call, so no branch falls through to another.
                return
            }
            1 -> {
                // Only content is checked here. The other fields are handed over as stored,
                // possibly null, together with the unmodified changedFlags, the Composer and p2.
                ComposableLambdaImpl.`$r8$lambda$tQrgmBn0GPNfP9KdMoB3RUBQY8E`(
                    requireNotNull(content),
                    episodes,
                    episodesBySeason,
                    selectedSeason,
                    selectedEpisode,
                    onEpisodeClick,
                    onEpisodeSelected,
                    onCloseEpisodes,
                    changedFlags,
                    p1,
                    p2,
                )
                return
            }
            else -> {
                // onItemClick goes in positionally as the first parameter; the flags are prepared
                // the same way as in branch 0.
                TvHomeScreen(
                    requireNotNull(onItemClick),
                    onHome = requireNotNull(onHome),
                    onSearch = requireNotNull(onSearch),
                    onSettings = requireNotNull(onSettings),
                    onExit = requireNotNull(onExit),
                    onSeasonClick = requireNotNull(onSeasonClick),
                    content = requireNotNull(homeContent),
                    model = requireNotNull(homeModel),
                    `$composer` = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                )
                return
            }
        }
    }
}
