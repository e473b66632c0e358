/*
 * Fetches a seek-target thumbnail on the IO dispatcher with the stream headers; a null result
 * leaves the UI state's thumbnail unchanged.
 */
package cz.evnonex.cinema.ui.tv.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TvPlayerViewModel.startSeekingThumbnail(videoUrl: String, targetMs: Long) {
    val bitmap = withContext(Dispatchers.IO) {
        thumbnailExtractor.getThumbnail(videoUrl, targetMs, streamHeaders)
    }
    if (bitmap != null) {
        _uiState.value = _uiState.value.copy(seekThumbnail = bitmap)
    }
}
