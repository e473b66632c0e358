/*
 * Runs after an episode switch. Once sources for the new episode arrive, it picks the one closest
 * to the previous source and resets the per-source playback flags.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.findBestMatch

suspend fun tvPlayerScreenPickSource(
    tmdbId: Int,
    awaitingEpisodeSources: MutableState<Boolean>,
    sources: State<List<PlayerSource>>,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>,
    sourcesTarget: State<TvPlayerViewModel.SourcesTarget?>,
    activeSource: MutableState<PlayerSource>,
    currentVoiceName: MutableState<String?>,
    sniffed: MutableState<Pair<String, Map<String, String>>?>,
    serverTried: MutableState<Boolean>,
    useEmbedFallback: MutableState<Boolean>
) {
    // Acts only while a switch is pending and the loaded list is for this exact tmdbId, season and
    // episode, so a list left over from an earlier episode is ignored.
    if (awaitingEpisodeSources.value && sources.value.isNotEmpty() &&
        sourcesTarget.value == TvPlayerViewModel.SourcesTarget(tmdbId, currentSeason.value, currentEpisode.value)
    ) {
        // Name, voice and provider of the old source guide the match; if findBestMatch returns
        // null, the first source is used.
        activeSource.value = findBestMatch(
            sources.value, activeSource.value.name, currentVoiceName.value, activeSource.value.provider
        ) ?: sources.value.first()
        // Clearing these makes the new source resolve from scratch; clearing
        // awaitingEpisodeSources last keeps this from running again.
        sniffed.value = null
        serverTried.value = false
        useEmbedFallback.value = false
        awaitingEpisodeSources.value = false
    }
}
