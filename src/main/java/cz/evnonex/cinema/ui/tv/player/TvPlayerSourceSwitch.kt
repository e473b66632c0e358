/*
 * Handles a switch to another source when called with a PlayerSource and a playback position in
 * milliseconds. It stores the position as the new start point, makes the source current and clears
 * the sniffed stream, the server-tried flag and the embed fallback flag. It then records the
 * choice with the view model, updates the save info and saves progress right away with the current
 * duration. The captured values are held untyped and cast back inside invoke, so the public
 * constructor, which always sets classId 0, fixes their real types.
 */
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
    val sniffedState: Any?,
    val serverTriedState: Any?,
    val embedFallbackState: Any?,
    val seasonState: Any?,
    val episodeState: Any?,
    val voiceNameState: Any?,
    val uiState: Any?
) : Function2<Any?, Any?, Any?> {

    constructor(
        viewModel: TvPlayerViewModel,
        contentId: Int,
        type: String,
        startPositionState: MutableState<*>,
        sourceState: MutableState<*>,
        sniffedState: MutableState<*>,
        serverTriedState: MutableState<*>,
        embedFallbackState: MutableState<*>,
        seasonState: MutableState<*>,
        episodeState: MutableState<*>,
        voiceNameState: MutableState<*>,
        uiState: State<*>
    ) : this(0, viewModel, contentId, type, startPositionState, sourceState, sniffedState, serverTriedState, embedFallbackState, seasonState, episodeState, voiceNameState, uiState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any classId other than 0 does nothing and returns Unit, and only the private constructor
        // can produce one.
        return when (classId) {
            0 -> {
                // Switches to another source and remembers it together with the current progress
                val newSource = p1 as PlayerSource
                // p2 must be a boxed Long, and any other type throws ClassCastException before any
                // state changes.
                val position = p2 as Long
                (startPositionState as MutableState<Any?>).value = position
                (sourceState as MutableState<Any?>).value = newSource
                (sniffedState as MutableState<Any?>).value = null
                (serverTriedState as MutableState<Any?>).value = false
                (embedFallbackState as MutableState<Boolean>).value = false
                val seasons = seasonState as State<Int?>
                val episodes = episodeState as State<Int?>
                val names = voiceNameState as State<String?>
                val model = viewModel as TvPlayerViewModel
                val contentType = type as String
                // Season, episode and voice name are read when the switch happens, so they
                // describe the episode that is playing then.
                model.rememberSource(contentId, contentType, newSource, seasons.value, episodes.value, names.value)
                val sourceName = newSource.name
                // A blank source name falls back to the source label in the save info.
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
                // The duration comes from the latest UI state, so it may still belong to the
                // previous source.
                model.saveProgressNow(position, (uiState as State<TvPlayerViewModel.PlayerUiState>).value.durationMs)
                Unit
            }
            else -> Unit
        }
    }
}
