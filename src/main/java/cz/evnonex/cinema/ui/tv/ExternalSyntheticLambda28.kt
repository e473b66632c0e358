package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import cz.evnonex.cinema.ui.tv.home.MoreShelfCard

/** Recomposition restart for [TvExitConfirmDialog] (class 0) or [MoreShelfCard]. */
class ExternalSyntheticLambda28(
    @JvmField val changed: Int,
    @JvmField val classId: Int,
    @JvmField val callback: Function0<Unit>,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming Int is ignored, and the flags captured at creation are used instead.
     */
    override fun invoke(composer: Composer, i: Int) {
        when (this.classId) {
            0 -> {
                TvExitConfirmDialog(
                    this.callback,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
            else -> {
                // Any classId other than 0 restarts MoreShelfCard.
                MoreShelfCard(
                    this.callback,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
