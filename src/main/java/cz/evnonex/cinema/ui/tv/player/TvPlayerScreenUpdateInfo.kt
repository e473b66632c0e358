/*
 * Puts the title and episode subtitle into the view model's UI state. It also records what is
 * playing (title, episode, provider, source and voice) through setSaveInfo.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.PlayerSource

suspend fun tvPlayerScreenUpdateInfo(
    viewModel: TvPlayerViewModel,
    title: String,
    episodeSubtitle: String,
    tmdbId: Int,
    type: String,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>,
    activeSource: MutableState<PlayerSource>,
    currentVoiceName: MutableState<String?>
) {
    // Only title and subtitle change; copy carries every other field of the current state over.
    viewModel._uiState.value = viewModel._uiState.value.copy(title = title, subtitle = episodeSubtitle)
    // The stored source name falls back to the source's label when its name is blank.
    viewModel.setSaveInfo(
        tmdbId = tmdbId,
        type = type,
        season = currentSeason.value,
        episode = currentEpisode.value,
        provider = activeSource.value.provider,
        sourceId = activeSource.value.id,
        sourceName = activeSource.value.name.takeIf { it.isNotBlank() } ?: activeSource.value.label,
        voice = currentVoiceName.value
    )
}
