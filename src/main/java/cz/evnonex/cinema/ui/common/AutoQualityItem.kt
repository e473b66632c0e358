package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer

/**
 * The "Авто" quality row: clears any explicit video-track override so the
 * player's adaptive track selection takes over again.
 */
internal class AutoQualityItem(val isAuto: Boolean, val totalCount: Int, val onClose: () -> Unit, val player: ExoPlayer) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Авто is always the first row, and it is also the last only when it is the sole row.
        val single = totalCount == 1
        val onSelect = remember(player, onClose) { TrackOverrideAction(player, onClose, 0) }
        MenuRow("Авто", isAuto, isAuto, true, single, onClose, onSelect)
    }
}
