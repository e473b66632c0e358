/*
 * Orders video tracks by rungHeight, highest first.
 */
package cz.evnonex.cinema.ui.common

internal class VideoTrackRungDescending : kotlin.Comparator<VideoTrack> {
  /**
   * The swapped operands put 1080 before 720.
   */
  override fun compare(o1: VideoTrack, o2: VideoTrack): Int = o2.rungHeight.compareTo(o1.rungHeight)
}
