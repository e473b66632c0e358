package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

/**
 * Resolve a direct stream URL and its headers for the active source's raw
 * (or embed) URL through the stream repository, storing them in `sniffed`
 * when one is found. Always marks `serverTried` once done. Short-circuits
 * when the source is already a direct stream or has no URL to resolve.
 */
internal suspend fun resolveDirectStream(
    viewModel: TvPlayerViewModel,
    activeSource: State<PlayerSource>,
    currentSeason: State<Int?>,
    currentEpisode: State<Int?>,
    sniffed: MutableState<Pair<String, Map<String, String>>?>,
    serverTried: MutableState<Boolean>,
) {
    if (activeSource.value.hasDirectStream) {
        serverTried.value = true
        return
    }
    // embedUrl is used only when rawUrl is null; a blank rawUrl stops below without trying
    // embedUrl.
    val rawUrl = activeSource.value.rawUrl ?: activeSource.value.embedUrl
    if (rawUrl.isNullOrBlank()) {
        // No URL to resolve.
        serverTried.value = true
        return
    }
    val result = viewModel.streamRepository.resolveDirect(rawUrl, currentSeason.value, currentEpisode.value)
    if (result != null) {
        val url = result.streamUrl
        // A result with no stream URL leaves any earlier sniffed value in place.
        if (url != null) sniffed.value = url to result.headers
    }
    // Set whether or not a stream URL was found.
    serverTried.value = true
}
