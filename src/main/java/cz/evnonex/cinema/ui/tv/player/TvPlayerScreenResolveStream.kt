/*
 * Tries to turn the active source into a direct stream URL plus headers through the stream
 * repository, and stores the pair in sniffed. Every exit sets serverTried, so callers can tell the
 * attempt finished even when nothing was found.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.PlayerSource

suspend fun tvPlayerScreenResolveStream(
    viewModel: TvPlayerViewModel,
    activeSource: MutableState<PlayerSource>,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>,
    sniffed: MutableState<Pair<String, Map<String, String>>?>,
    serverTried: MutableState<Boolean>
) {
    val src = activeSource.value
    if (src.hasDirectStream) {
        serverTried.value = true
        return
    }
    // The raw URL wins over the embed URL; if both are null or blank, there is nothing to resolve.
    val urlToTry = src.rawUrl ?: src.embedUrl
    if (urlToTry.isNullOrBlank()) {
        serverTried.value = true
        return
    }
    val result = viewModel.streamRepository.resolveDirect(
        url = urlToTry,
        season = currentSeason.value,
        episode = currentEpisode.value
    )
    // A null result or stream URL leaves sniffed untouched.
    result?.streamUrl?.let { url ->
        sniffed.value = url to (result.headers)
    }
    serverTried.value = true
}
