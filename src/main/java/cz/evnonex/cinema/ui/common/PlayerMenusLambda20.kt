package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.ui.phone.MainActivityLambda1
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One callable with two behaviours chosen by classId. With 0 it fills a LazyListScope with the
 * season and episode menu; with 1 it applies one seek step of p1 milliseconds. Each public
 * constructor sets only the fields its branch reads and leaves the rest null.
 */
class PlayerMenusLambda20 private constructor(
    private val classId: Int,
    private val seasons: List<SeasonInfo>?,
    private val selectedSeason: Int?,
    private val seasonEpisodes: Map<Int, List<Any>>?,
    private val fallbackEpisodes: List<Any>?,
    private val expandedSeasons: MutableState<Set<Int>>?,
    private val onSeasonClick: (() -> Unit)?,
    private val onEpisodeClick: ((Any) -> Unit)?,
    private val selectedEpisodeId: Int?,
    private val onEpisodeSelected: ((Any, Any) -> Unit)?,
    private val player: ExoPlayer?,
    private val uiState: TvPlayerViewModel.PlayerUiState?,
    private val model: TvPlayerViewModel?,
    private val seekKey: String?,
    private val scope: CoroutineScope?,
    private val lastSeekTime: MutableLongState?,
    private val controlsVisible: MutableState<Boolean>?,
    private val seekJob: MutableState<Job?>?,
    private val onSeekStep: (() -> Unit)?,
) : (Any?) -> Any? {
    constructor(
        seasons: List<SeasonInfo>,
        selectedSeason: Int?,
        seasonEpisodes: Map<Int, List<Any>>,
        fallbackEpisodes: List<Any>,
        expandedSeasons: MutableState<Set<Int>>,
        onSeasonClick: () -> Unit,
        onEpisodeClick: ((Any) -> Unit)?,
        selectedEpisodeId: Int?,
        onEpisodeSelected: (Any, Any) -> Unit,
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
        player = null,
        uiState = null,
        model = null,
        seekKey = null,
        scope = null,
        lastSeekTime = null,
        controlsVisible = null,
        seekJob = null,
        onSeekStep = null,
    )
    constructor(
        player: ExoPlayer,
        uiState: TvPlayerViewModel.PlayerUiState,
        model: TvPlayerViewModel,
        seekKey: String,
        scope: CoroutineScope,
        lastSeekTime: MutableLongState,
        controlsVisible: MutableState<Boolean>,
        seekJob: MutableState<Job?>,
        onSeekStep: () -> Unit,
    ) : this(
        classId = 1,
        seasons = null,
        selectedSeason = null,
        seasonEpisodes = null,
        fallbackEpisodes = null,
        expandedSeasons = null,
        onSeasonClick = null,
        onEpisodeClick = null,
        selectedEpisodeId = null,
        onEpisodeSelected = null,
        player = player,
        uiState = uiState,
        model = model,
        seekKey = seekKey,
        scope = scope,
        lastSeekTime = lastSeekTime,
        controlsVisible = controlsVisible,
        seekJob = seekJob,
        onSeekStep = onSeekStep,
    )

    /**
     * The argument type depends on classId: a LazyListScope for 0 and a Long for 1. Any other type
     * throws ClassCastException. The result is always Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val listScope = p1 as LazyListScope
                seasons?.forEachIndexed { index, season ->
                    val seasonNum = season.seasonNumber
                    // Expansion is read when the list content is built, so a toggle shows only
                    // after the content is rebuilt.
                    val isExpanded = seasonNum in requireNotNull(expandedSeasons).value
                    val isSelected = selectedSeason?.let { seasonNum == it } ?: false
                    val isFirst = index == 0
                    // isFirst and isLast come from the position in seasons, not the season number.
                    val isLast = index == seasons.size - 1

                    // Keys come from the season number, so two seasons with the same number would
                    // give duplicate keys.
                    listScope.item(key = "season_${seasonNum}") {
                        PlayerMenusEpisodeMenuItem(
                            seasonNumber = seasonNum,
                            seasonInfo = season,
                            isExpanded = isExpanded,
                            isSelected = isSelected,
                            isFirst = isFirst,
                            isLast = isLast,
                            onSeasonClick = onSeasonClick,
                            expandedSeasons = requireNotNull(expandedSeasons),
                            onEpisodeClick = onEpisodeClick,
                        )
                    }

                    if (isExpanded) {
                        // When the map has no entry for this season, fallbackEpisodes is used only
                        // for the selected season. Other seasons get an empty list, which shows
                        // the loading row.
                        val eps = (seasonEpisodes?.get(seasonNum) ?: if (selectedSeason == seasonNum) requireNotNull(fallbackEpisodes) else emptyList())
                        if (eps.isNotEmpty()) {
                            listScope.itemsIndexed(
                                items = eps,
                                key = MainActivityLambda1(seasonNum, 1),
                            ) { _, episode ->
                                PlayerMenusEpisodeMenuItemsIndexedDefault3(
                                    episode = episode,
                                    isSelected = isSelected,
                                    selectedEpisodeId = selectedEpisodeId,
                                    isLast = isLast,
                                    eps = eps,
                                    onSeasonClick = onSeasonClick,
                                    onEpisodeSelected = onEpisodeSelected,
                                    seasonNum = seasonNum,
                                )
                            }
                        } else {
                            // An expanded season with no episodes yet shows one loading row, keyed
                            // per season.
                            listScope.item(key = "loading_$seasonNum") {
                                PlayerMenusLoadingItem()
                            }
                        }
                    }
                }
                // A null or empty seasons list yields one empty-state row.
                if (seasons.isNullOrEmpty()) {
                    listScope.item {
                        PlayerMenusEmptyItem()
                    }
                }
                return Unit
            }
            else -> {
                // p1 is the signed step in milliseconds; a negative value seeks back.
                val multiplier = p1 as Long
                player!!
                uiState!!
                val model = model!!
                // The stamp comes first, so every step, including the first, updates the last-seek
                // time.
                lastSeekTime!!.longValue = System.currentTimeMillis()
                if (player.isPlaying) player.pause()
                if (!uiState.isControlsVisible) {
                    controlsVisible!!.value = true
                    model.showControls()
                }

                // ExoPlayer reports an unknown duration as a negative value. Any non-positive
                // duration becomes Long.MAX_VALUE, so the clamp below only limits at zero.
                val duration = player.duration.let { if (it > 0) it else Long.MAX_VALUE }
                // While a seek is pending, steps add to the pending target instead of the player
                // position, so repeated presses accumulate. From 60000 with two +10000 steps the
                // target is 80000, not 70000.
                val currentPos = if (uiState.isSeeking) uiState.seekTargetMs else player.currentPosition
                // The target is clamped to the range 0 to duration, so at 5000 a -10000 step gives
                // 0.
                val targetMs = (currentPos + multiplier).coerceIn(0L, duration)
                model.startSeeking(seekKey!!, targetMs)

                // A previous job still running is cancelled before the next launch, so seekJob
                // holds only the latest one.
                val oldJob = seekJob!!.value
                oldJob?.cancel()
                seekJob.value = scope!!.launch {
                    onSeekStep!!()
                }
                return Unit
            }
        }
    }
}
