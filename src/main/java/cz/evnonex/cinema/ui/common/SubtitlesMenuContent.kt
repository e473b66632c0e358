/*
 * Fills a lazy list with the subtitle menu: a disable item first, then one item per subtitle
 * option, and a placeholder item only when there are no options.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

class SubtitlesMenuContent(
    private val subtitlesOff: Boolean,
    private val player: ExoPlayer,
    private val textTracks: List<Triple<Tracks.Group, Boolean, Int>>,
    private val subtitles: List<Triple<String, Boolean, SubtitleOption>>,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The count passed is the subtitle rows plus the disable row, so with no subtitles it is
        // 1.
        scope.item { SubtitlesMenuDisabledItem(subtitles.size + 1, player, textTracks, onDismiss, subtitlesOff)(this) }
        scope.items(subtitles.size) { index ->
            SubtitleTrackItem(index, subtitles, subtitles, subtitlesOff, onDismiss, player)
        }
        if (subtitles.isEmpty()) {
            scope.item(content = NoSubtitlesItem)
        }
    }
}
