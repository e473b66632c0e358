/*
 * Renders the rows of the video-track and subtitle menus. Each row reads its entry from list by
 * index and is checked only outside auto mode. Its click changes the player's track selection,
 * then closes the menu.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun LazyItemScope.VideoTrackItem(
  it: Int,
  extras: List<VideoTrack>,
  list: List<VideoTrack>,
  isAutoSelected: Boolean,
  closeMenu: () -> Unit,
  player: ExoPlayer,
) {
  val track = list[it]
  // The last row is judged against extras, not list; with 2 extras, index 1 is last.
  val isLast = it == extras.size - 1
  val height = "${track.height}p"
  val isChecked = track.selected && !isAutoSelected
  val isSelected = track.selected && !isAutoSelected
  val onClick = remember(player, track, closeMenu) {
    {
      // TrackSelectionParameters is immutable, so it is rebuilt with an override that pins this
      // track index within its group, and then reassigned.
      player.trackSelectionParameters =
        player.trackSelectionParameters
          .buildUpon()
          .setOverrideForType(
            TrackSelectionOverride(
              track.group.mediaTrackGroup,
              track.index,
            ),
          )
          .build()
      // The menu closes only after the new parameters are set.
      closeMenu()
    }
  }
  MenuRow(
    label = height,
    isChecked = isChecked,
    isSelected = isSelected,
    false,
    isLastItem = isLast,
    onClose = closeMenu,
    onSelect = onClick,
  )
}

@Composable
internal fun LazyItemScope.SubtitleTrackItem(
  it: Int,
  extras: List<Triple<String, Boolean, SubtitleOption>>,
  list: List<Triple<String, Boolean, SubtitleOption>>,
  isAutoSelected: Boolean,
  closeMenu: () -> Unit,
  player: ExoPlayer,
) {
  val (label, selected, option) = list[it]
  // The same rule applies here: the last row is judged by the size of extras.
  val isLast = it == extras.size - 1
  val isChecked = selected && !isAutoSelected
  val isSelected = selected && !isAutoSelected
  // The click action is rebuilt only when option, player or closeMenu changes.
  val onClick = remember(option, player, closeMenu) { SelectSubtitleTrack(option, player, closeMenu) }
  MenuRow(
    label = label,
    isChecked = isChecked,
    isSelected = isSelected,
    false,
    isLastItem = isLast,
    onClose = closeMenu,
    onSelect = onClick,
  )
}
