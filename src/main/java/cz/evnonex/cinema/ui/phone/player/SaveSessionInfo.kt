/*
 * Passes the view model everything needed to save the session in one call: the title, season,
 * episode, the provider, id and name of the active source, and the voice name.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun saveSessionInfo(viewModel: TvPlayerViewModel, tmdbId: Int, type: String, currentSeason: MutableState<Int?>, currentEpisode: MutableState<Int?>, activeSource: State<PlayerSource>, currentVoiceName: MutableState<String?>) {
    // Each state is read once here, so later changes need another call.
    viewModel.setSaveInfo(tmdbId, type, currentSeason.value, currentEpisode.value, activeSource.value.provider, activeSource.value.id, activeSource.value.name, currentVoiceName.value)
}
