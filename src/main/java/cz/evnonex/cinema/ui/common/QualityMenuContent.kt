/*
 * Fills a lazy list with the quality menu: an automatic item first, then one rung item per entry
 * in qualities, then, only when other variants exist, a header item followed by one item per
 * variant.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.media3.exoplayer.ExoPlayer

internal class QualityMenuContent(
    private val isAuto: Boolean,
    private val player: ExoPlayer,
    private val qualities: List<Pair<Int, VideoTrack>>,
    private val otherQualities: List<VideoTrack>,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The count passed is the automatic row plus every rung and variant row, leaving out the
        // header; for example, 3 rungs and 2 variants give 6.
        scope.item { AutoQualityItem(isAuto, qualities.size + otherQualities.size + 1, onDismiss, player)(this) }
        scope.items(qualities.size) { index ->
            QualityRungItem(index, qualities, otherQualities, isAuto, onDismiss, player)
        }
        if (otherQualities.isNotEmpty()) {
            scope.item(content = OtherVariantsItem)
            scope.items(otherQualities.size) { index ->
                VideoTrackItem(index, otherQualities, otherQualities, isAuto, onDismiss, player)
            }
        }
    }
}
