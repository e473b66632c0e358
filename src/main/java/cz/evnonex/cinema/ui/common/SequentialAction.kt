/*
 * Runs two stored actions in sequence as one zero-argument callback. Every variant number behaves
 * the same: the first action runs, then the second, and Unit is returned.
 */
package cz.evnonex.cinema.ui.common

class SequentialAction : () -> Any? {
      val classId: Int
      val p1: () -> Unit
      val p2: () -> Unit
public constructor(p1: () -> Unit, p2: () -> Unit, classId: Int) {
  this.p1 = p1
  this.p2 = p2
  this.classId = classId
}

    override fun invoke(): Any? {
      return when(classId) {
        0 -> { invoke0()
        }
        1 -> { invoke1()
        }
        2 -> { invoke2()
        }
        3 -> { invoke3()
        }
        else -> { invoke4()
}
      }
    }
  /**
   * The order matters when the first action changes state that the second reads; if the first
   * throws, the second never runs.
   */
  private fun invoke0() {
    (this.p1).invoke()
    (this.p2).invoke()
  }
  private fun invoke1() {
    (this.p1).invoke()
    (this.p2).invoke()
  }
  private fun invoke2() {
    (this.p1).invoke()
    (this.p2).invoke()
  }
  private fun invoke3() {
    (this.p1).invoke()
    (this.p2).invoke()
  }
  private fun invoke4() {
    (this.p1).invoke()
    (this.p2).invoke()
  }
}
