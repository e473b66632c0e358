/*
 * Sets a pair of focus neighbours for a control: variant 0 links left and right, and any other
 * number links up and down.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class NeighbourFocusProperties : (FocusProperties) -> Any? {
      val classId: Int
      val p1: FocusRequester
      val p2: FocusRequester
public constructor(p1: FocusRequester, p2: FocusRequester, classId: Int) {
  this.p1 = p1
  this.p2 = p2
  this.classId = classId
}

    override fun invoke(p1: FocusProperties): Any? {
      return when(classId) {
        0 -> { invoke0(p1)
        }
        1 -> { invoke1(p1)
        }
        else -> { invoke2(p1)
}
      }
    }
  /**
   * Both links are always overwritten, with the first requester as the left or up target and the
   * second as the right or down target.
   */
  private fun invoke0(fp: FocusProperties) {
    fp.left = this.p1
    fp.right = p2
  }
  private fun invoke1(fp: FocusProperties) {
    fp.up = this.p1
    fp.down = p2
  }
  private fun invoke2(fp: FocusProperties) {
    fp.up = this.p1
    fp.down = p2
  }
}
