/*
 * Stores every SeasonHeaderBar argument and, when the runtime replays the scope, calls
 * SeasonHeaderBar again with them in declaration order.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restart lambda for SeasonHeaderBar.
class PlayerMenusLambda54(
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
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Setting bit 0 before normalising forces SeasonHeaderBar to execute rather than skip; the
        // incoming flags are not used.
        val updatedFlags = updateChangedFlags(this.changed or 1)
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
            composer,
            updatedFlags,
        )
    }
}
