/*
 * Preloads the thumbnail extractor's playlist for a stream URL and headers on the IO dispatcher.
 */
package cz.evnonex.cinema.ui.tv.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TvPlayerViewModel.prepareThumbnails(videoUrl: String, headers: Map<String, String>) {
    withContext(Dispatchers.IO) {
        thumbnailExtractor.preloadPlaylist(videoUrl, headers)
    }
}
