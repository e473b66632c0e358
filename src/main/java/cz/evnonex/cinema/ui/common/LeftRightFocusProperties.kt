/*
 * Supplies focus-order rules for a control, setting which requesters receive focus when moving
 * left or right.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class LeftRightFocusProperties : (FocusProperties) -> Any? {
      val classId: Int
      val p1: FocusRequester
      val p2: Boolean
      val p3: Boolean
      val p4: FocusRequester
public constructor(p1: FocusRequester, p2: Boolean, p3: Boolean, p4: FocusRequester) {
  this.p1 = p1
  this.p2 = p2
  this.p3 = p3
  this.p4 = p4
  this.classId = 0
}

    /**
     * Maps its first two arguments to the two flags and its third to the left target, and selects
     * variant 1.
     */
    public constructor(p1: Boolean, p2: Boolean, p3: FocusRequester, p4: FocusRequester) {
  this.p2 = p1
  this.p3 = p2
  this.p1 = p3
  this.p4 = p4
  this.classId = 1
}

    override fun invoke(p1: FocusProperties): Any? {
      return when(classId) {
        0 -> { invoke0(p1)
        }
        else -> { invoke1(p1)
}
      }
    }
  /**
   * Variant 0 always sets left and sets right only when both flags are true; variant 1 always sets
   * right and sets left only when both are true.
   */
  private fun invoke0(fp: FocusProperties) {
    fp.left = this.p1
    if (p2 && p3) {
      fp.right = p4
    }
  }
  private fun invoke1(fp: FocusProperties) {
    if (p2 && p3) {
      fp.left = this.p1
    }
    fp.right = p4
  }
}
