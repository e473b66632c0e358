package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.QualityOption

class QualityMenuContent(
    private val selectedIndex: Int,
    private val player: ExoPlayer,
    private val qualities: List<QualityOption>,
    private val otherQualities: List<QualityOption>,
    private val onDismiss: () -> Unit,
    private val isTv: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Auto is always the first row, ahead of the listed qualities.
        scope.item { AutoQualityItem(isTv, selectedIndex, onDismiss, player) }
        scope.itemsIndexed(qualities) { index, quality ->
            QualityItem(index, quality, qualities, otherQualities, isTv, onDismiss, player)
        }
        // The header and second section are added only when other qualities exist, so an empty
        // list adds no rows.
        if (otherQualities.isNotEmpty()) {
            scope.item { OtherQualitiesHeader() }
            // Indexes restart at 0 here and count only within otherQualities.
            scope.itemsIndexed(otherQualities) { index, quality ->
                OtherQualityItem(index, quality, player, otherQualities, onDismiss, isTv)
            }
        }
    }
}
