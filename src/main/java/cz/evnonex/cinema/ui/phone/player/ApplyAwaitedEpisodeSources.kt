package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.findBestMatch
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel.SourcesTarget

/**
 * Once the sources awaited for an episode change have loaded, switch to the
 * best-matching source (falling back to the first source of the previous
 * provider, then to the first source) and reset resolution state so it runs
 * again. Does nothing until the loaded batch belongs to the current
 * [SourcesTarget] (guards against committing to a stale fetch).
 */
internal fun applyAwaitedEpisodeSources(
    tmdbId: Int,
    awaitingEpisodeSources: MutableState<Boolean>,
    sources: State<List<PlayerSource>>,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>,
    sourcesTarget: State<SourcesTarget?>,
    activeSource: MutableState<PlayerSource>,
    currentVoiceName: MutableState<String?>,
    sniffed: MutableState<Pair<String, Map<String, String>>?>,
    serverTried: MutableState<Boolean>,
    useEmbedFallback: MutableState<Boolean>,
) {
    if (awaitingEpisodeSources.value && sources.value.isNotEmpty()) {
        val target = SourcesTarget(tmdbId, currentSeason.value, currentEpisode.value)
        // Only a batch fetched for this exact title, season and episode is applied; otherwise the
        // awaiting flag stays set until a matching batch arrives.
        if (sourcesTarget.value == target) {
            val nextList = sources.value
            // first() cannot throw here because the list was checked non-empty above.
            val match = findBestMatch(
                nextList,
                activeSource.value.name,
                currentVoiceName.value,
                activeSource.value.provider,
            ) ?: sources.value.firstOrNull { it.provider == activeSource.value.provider }
            ?: sources.value.first()
            activeSource.value = match
            // Clearing these makes direct-stream resolution start over for the newly chosen
            // source.
            sniffed.value = null
            serverTried.value = false
            useEmbedFallback.value = false
            // Cleared only after a commit, so each awaited change is applied once.
            awaitingEpisodeSources.value = false
        }
    }
}
