package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.SubtitleCandidate

class SubtitlesMenuContent(
    private val selectedIndex: Int,
    private val player: ExoPlayer,
    private val subtitles: List<SubtitleCandidate>,
    private val onDismiss: () -> Unit,
    private val isTv: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The Off entry is always first, so each subtitle sits one row below its own index.
        scope.item { SubtitlesOffItem(selectedIndex, player, subtitles, onDismiss, isTv) }
        scope.itemsIndexed(subtitles) { index, subtitle ->
            SubtitleTrackItem(index, subtitle, player, subtitles, onDismiss, isTv)
        }
        if (subtitles.isEmpty()) {
            // An empty list shows the Off entry and then this placeholder.
            scope.item { NoSubtitlesItem() }
        }
    }
}
