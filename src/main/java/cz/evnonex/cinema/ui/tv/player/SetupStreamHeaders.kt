package cz.evnonex.cinema.ui.tv.player

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Sets up stream headers and generates thumbnail previews in background.
 *
 * @param videoUrl The base URL of the video stream
 * @param headers HTTP headers for stream access
 */
suspend fun cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel.setupStreamHeaders(
    videoUrl: String, headers: Map<String, String>
) {
    // Headers are stored before the blank check, so they are kept even when no thumbnails are
    // made.
    streamHeaders = headers
    if (videoUrl.isNotBlank()) {
        // Launched rather than awaited, so this returns at once, and the work ends when
        // viewModelScope is cancelled.
        viewModelScope.launch {
            prepareThumbnails(videoUrl, headers)
        }
    }
}
