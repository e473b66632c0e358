package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.PlayerSource

class TvPlayerSourceSwitch private constructor(
    val classId: Int,
    val viewModel: Any?,
    val contentId: Int,
    val type: Any?,
    val startPositionState: Any?,
    val sourceState: Any?,
    val clearedState: Any?,
    val firstFlagState: Any?,
    val secondFlagState: Any?,
    val seasonState: Any?,
    val episodeState: Any?,
    val nameState: Any?,
    val uiState: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * This is variant 0 and captures the player state holders.
     */
    constructor(
        viewModel: TvPlayerViewModel,
        contentId: Int,
        type: String,
        startPositionState: MutableState<*>,
        sourceState: MutableState<*>,
        clearedState: MutableState<*>,
        firstFlagState: MutableState<*>,
        secondFlagState: MutableState<*>,
        seasonState: MutableState<*>,
        episodeState: MutableState<*>,
        nameState: MutableState<*>,
        uiState: State<*>
    ) : this(0, viewModel, contentId, type, startPositionState, sourceState, clearedState, firstFlagState, secondFlagState, seasonState, episodeState, nameState, uiState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                // Switches to another source and remembers it together with the current progress
                val newSource = p1 as PlayerSource
                // p2 must be a boxed Long, or the cast throws.
                val position = p2 as Long
                (startPositionState as MutableState<Any?>).value = position
                (sourceState as MutableState<Any?>).value = newSource
                (clearedState as MutableState<Any?>).value = null
                (firstFlagState as MutableState<Any?>).value = false
                (secondFlagState as MutableState<Boolean>).value = false
                val seasons = seasonState as State<Int?>
                val episodes = episodeState as State<Int?>
                val names = nameState as State<String?>
                val model = viewModel as TvPlayerViewModel
                val contentType = type as String
                // The season, episode and name are read after the writes above, none of which
                // touch these three states.
                model.rememberSource(contentId, contentType, newSource, seasons.value, episodes.value, names.value)
                val sourceName = newSource.name
                // A blank source name falls back to the label as the saved display name.
                model.setSaveInfo(
                    contentId,
                    contentType,
                    seasons.value,
                    episodes.value,
                    newSource.provider,
                    newSource.id,
                    if (sourceName.isBlank()) newSource.label else sourceName,
                    names.value
                )
                // Progress is saved right away with the new position and the duration from the
                // current UI state.
                model.saveProgressNow(position, (uiState as State<TvPlayerViewModel.PlayerUiState>).value.durationMs)
                Unit
            }
            else -> Unit
        }
    }
}
