/*
 * Holds one video track's height, its rung, its group position and whether it is selected.
 */
package cz.evnonex.cinema.ui.common

import androidx.media3.common.Tracks

internal data class VideoTrack(
  val height: Int,
  val rungHeight: Int,
  val group: Tracks.Group,
  val index: Int,
  val selected: Boolean,
)
