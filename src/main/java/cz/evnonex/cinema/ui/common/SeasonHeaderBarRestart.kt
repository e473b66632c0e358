/*
 * Stores every SeasonHeaderBar argument and, when the runtime replays the scope, calls
 * SeasonHeaderBar again with them in declaration order.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable

// Composes SeasonHeaderBar again with the stored arguments.
class SeasonHeaderBarRestart(
  val activeIdx: Int,
  val labels: String,
  val displayCount: Int,
  val canPrev: Boolean,
  val canNext: Boolean,
  val loading: Boolean,
  val epReady: Boolean,
  val onPrev: Function0<Unit>,
  val onNext: Function0<Unit>,
  val changed: Int,
) {

    @Composable
    operator fun invoke() {
        SeasonHeaderBar(
            this.activeIdx,
            this.labels,
            this.displayCount,
            this.canPrev,
            this.canNext,
            this.loading,
            this.epReady,
            this.onPrev,
            this.onNext,
        )
    }
}
