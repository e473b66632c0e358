/*
 * Carries the arguments of a PlayerTransportControls call so the composable can be invoked again
 * with the same values. The Composer arrives as the first invocation argument.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * Holds the values of one PlayerTransportControls call in read-only fields so that call can be
 * composed again unchanged; invoke passes p1 through p15 by position, so their order must follow
 * the target's parameter list.
 */
class TransportControlsRestart {
      val p1: Boolean
      val p2: Int
      val p3: Boolean
      val p4: Boolean
      val p5: Boolean
      val p6: () -> Unit
      val p7: () -> Unit
      val p8: () -> Unit
      val p9: () -> Unit
      val p10: () -> Unit
      val p11: Modifier
      val p12: FocusRequester
      val p13: () -> Unit
      val p14: () -> Unit
      val p15: () -> Unit
      val p16: Int
      val p17: Int
      val p18: Int
/**
 * Each argument lands in the field with the same number; swapping two arguments of the same type,
 * such as the () -> Unit callbacks p6 to p10 or p13 to p15, still compiles but wires the wrong
 * action.
 */
public constructor(p1: Boolean, p2: Int, p3: Boolean, p4: Boolean, p5: Boolean, p6: () -> Unit, p7: () -> Unit, p8: () -> Unit, p9: () -> Unit, p10: () -> Unit, p11: Modifier, p12: FocusRequester, p13: () -> Unit, p14: () -> Unit, p15: () -> Unit, p16: Int, p17: Int, p18: Int) {
  this.p1 = p1
  this.p2 = p2
  this.p3 = p3
  this.p4 = p4
  this.p5 = p5
  this.p6 = p6
  this.p7 = p7
  this.p8 = p8
  this.p9 = p9
  this.p10 = p10
  this.p11 = p11
  this.p12 = p12
  this.p13 = p13
  this.p14 = p14
  this.p15 = p15
  this.p16 = p16
  this.p17 = p17
  this.p18 = p18
}

    @Composable
    operator fun invoke() {
      // The fields are val, so every restart passes the values captured at construction.
      PlayerTransportControls(this.p1, this.p2, this.p3, this.p4, this.p5, this.p6, this.p7, this.p8, this.p9, this.p10, this.p11, this.p12, this.p13, this.p14, this.p15)
    }
}
