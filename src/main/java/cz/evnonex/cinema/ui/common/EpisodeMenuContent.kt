/*
 * Builds the season and episode list inside a LazyListScope. Each season gets one header item. An
 * expanded season then gets either its episode rows or a loading placeholder. A single no-episodes
 * item is added when there are no seasons. Expansion is read from the shared expandedSeasons state
 * at the moment invoke runs, so the list reflects that snapshot. The public constructor fixes
 * classId to 0, the one branch invoke fills.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.SeasonInfo

/**
 * Fills a LazyListScope with the season and episode menu (the seek step that shared this class
 * is PlayerSeekStep).
 */
class EpisodeMenuContent private constructor(
    private val classId: Int,
    private val seasons: List<SeasonInfo>?,
    private val selectedSeason: Int?,
    private val seasonEpisodes: Map<Int, List<Episode>>?,
    private val fallbackEpisodes: List<Episode>?,
    private val expandedSeasons: MutableState<Set<Int>>?,
    private val onSeasonClick: (() -> Unit)?,
    private val onEpisodeClick: ((Int) -> Unit)?,
    private val selectedEpisodeId: Int?,
    private val onEpisodeSelected: ((Int, Int) -> Unit)?,
) : (Any?) -> Any? {
    /**
     * Every field that invoke passes through requireNotNull is set here from a non-null argument,
     * so those checks pass for objects built this way.
     */
    constructor(
        seasons: List<SeasonInfo>,
        selectedSeason: Int?,
        seasonEpisodes: Map<Int, List<Episode>>,
        fallbackEpisodes: List<Episode>,
        expandedSeasons: MutableState<Set<Int>>,
        onSeasonClick: () -> Unit,
        onEpisodeClick: ((Int) -> Unit)?,
        selectedEpisodeId: Int?,
        onEpisodeSelected: (Int, Int) -> Unit,
    ) : this(
        classId = 0,
        seasons = seasons,
        selectedSeason = selectedSeason,
        seasonEpisodes = seasonEpisodes,
        fallbackEpisodes = fallbackEpisodes,
        expandedSeasons = expandedSeasons,
        onSeasonClick = onSeasonClick,
        onEpisodeClick = onEpisodeClick,
        selectedEpisodeId = selectedEpisodeId,
        onEpisodeSelected = onEpisodeSelected,
    )
    /**
     * The argument is the LazyListScope; any other type throws ClassCastException. The result is
     * always Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val listScope = p1 as LazyListScope
                seasons?.forEachIndexed { index, season ->
                    val seasonNum = season.seasonNumber
                    // Read once per season while invoke runs; a season missing from the set gets
                    // only its header.
                    val isExpanded = seasonNum in requireNotNull(expandedSeasons).value
                    // A null selectedSeason marks no season as selected.
                    val isSelected = selectedSeason?.let { seasonNum == it } ?: false
                    val isFirst = index == 0
                    val isLast = index == seasons.size - 1

                    // Keys such as "season_3" must be unique within the list, so season numbers
                    // need to be distinct.
                    listScope.item(key = "season_${seasonNum}") {
                        SeasonHeaderItem(
                            seasonNumber = seasonNum,
                            seasonInfo = season,
                            isExpanded = isExpanded,
                            isSelected = isSelected,
                            isFirstSeason = isFirst,
                            isLastSeason = isLast,
                            onClose = requireNotNull(onSeasonClick),
                            expandedSeasons = requireNotNull(expandedSeasons),
                            onPickSeason = onEpisodeClick ?: {},
                        )(this)
                    }

                    if (isExpanded) {
                        // A map entry wins even when it is empty. Only when there is no entry is
                        // fallbackEpisodes used, and only for the selected season. Example: if
                        // season 2 is missing from the map, it gets fallbackEpisodes when
                        // selectedSeason is 2 and an empty list when selectedSeason is 3.
                        val eps = (seasonEpisodes?.get(seasonNum) ?: if (selectedSeason == seasonNum) requireNotNull(fallbackEpisodes) else emptyList())
                        if (eps.isNotEmpty()) {
                            // Episode keys combine season and episode number, for example
                            // "ep_2_5", so equal episode numbers in different seasons do not
                            // collide.
                            listScope.itemsIndexed(
                                items = eps,
                                key = { _, episode -> "ep_${seasonNum}_${episode.episodeNumber}" },
                            ) { index, episode ->
                                EpisodeRowItem(
                                    items = eps,
                                    isCurrentSeason = isSelected,
                                    currentEpisode = selectedEpisodeId,
                                    isLastSeason = isLast,
                                    eps = eps,
                                    onClose = requireNotNull(onSeasonClick),
                                    onPickEpisode = requireNotNull(onEpisodeSelected),
                                    seasonNumber = seasonNum,
                                )(this, index)
                            }
                        } else {
                            // An expanded season with no episodes shows a placeholder keyed per
                            // season, for example "loading_2".
                            listScope.item(key = "loading_$seasonNum", content = EpisodesLoadingItem)
                        }
                    }
                }
                // Covers both a null list, which the forEachIndexed above skips, and an empty one.
                if (seasons.isNullOrEmpty()) {
                    listScope.item(content = NoEpisodesItem)
                }
                return Unit
            }
        }
        // Reached for any classId other than 0; nothing is added to the scope.
        return Unit
    }
}
