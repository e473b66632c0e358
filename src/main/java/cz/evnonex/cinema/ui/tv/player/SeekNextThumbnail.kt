/*
 * Fetches the frame at the next seek position and stores it as the next preview in the UI state.
 */
package cz.evnonex.cinema.ui.tv.player

internal suspend fun TvPlayerViewModel.seekNextThumbnail(videoUrl: String, targetMs: Long, nextTarget: Long) {
    // When next equals target, nothing is fetched and the earlier next preview stays.
    if (nextTarget == targetMs) return
    val thumb = thumbnailExtractor.getThumbnail(videoUrl, nextTarget, streamHeaders)
    thumb?.let { bitmap -> _uiState.value = _uiState.value.copy(seekThumbnailNext = bitmap) }
}
