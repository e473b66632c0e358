/*
 * Fetches the frame at the previous seek position and stores it as the previous preview in the UI
 * state.
 */
package cz.evnonex.cinema.ui.tv.player

internal suspend fun TvPlayerViewModel.seekPrevThumbnail(videoUrl: String, targetMs: Long, prevTarget: Long) {
    // When previous equals target, nothing is fetched and the earlier previous preview stays.
    if (prevTarget == targetMs) return
    val thumb = thumbnailExtractor.getThumbnail(videoUrl, prevTarget, streamHeaders)
    thumb?.let { bitmap -> _uiState.value = _uiState.value.copy(seekThumbnailPrev = bitmap) }
}
