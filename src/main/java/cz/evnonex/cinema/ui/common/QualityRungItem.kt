/*
 * Renders one quality-menu row for a matched resolution rung. Clicking the row applies that rung's
 * track through SelectVideoTrackAction and then closes the menu.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun LazyItemScope.QualityRungItem(
  it: Int,
  matchedRungs: List<Pair<Int, VideoTrack>>,
  extras: List<VideoTrack>,
  isAutoSelected: Boolean,
  closeMenu: () -> Unit,
  player: ExoPlayer,
) {
  val (rungHeight, track) = matchedRungs[it]
  // The row is last only when no extra tracks follow the rungs; with 3 rungs and no extras, index
  // 2 is last.
  val isLast = extras.isEmpty() && it == matchedRungs.size - 1
  // 2160 gets a suffix and reads "2160p (4K)", while 720 reads "720p".
  val label = "${rungHeight}p" + (if (rungHeight == 2160) " (4K)" else "")
  // While auto selection is on, no rung shows as checked.
  val isChecked = track.selected && !isAutoSelected
  val isSelected = track.selected && !isAutoSelected
  val onClick = remember(player, track, closeMenu) { SelectVideoTrackAction(player, track, closeMenu) }
  MenuRow(
    label,
    isChecked = isChecked,
    isSelected = isSelected,
    false,
    isLastItem = isLast,
    onClose = closeMenu,
    onSelect = onClick,
  )
}
