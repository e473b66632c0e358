/*
 * Holds a callback and a class number so a composable can be drawn again later: invoking it calls
 * TvExitConfirmDialog for class 0 and MoreShelfCard for any other class, each with the same stored
 * callback.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composable

import cz.evnonex.cinema.ui.tv.home.MoreShelfCard

/** Draws [TvExitConfirmDialog] (class 0) or [MoreShelfCard] again with the captured callback. */
class ExitDialogOrMoreCardRestart(
    @JvmField val changed: Int,
    @JvmField val classId: Int,
    @JvmField val callback: Function0<Unit>,
) {
    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> {
                TvExitConfirmDialog(
                    this.callback,
                )
            }
            else -> {
                MoreShelfCard(
                    this.callback,
                )
            }
        }
    }
}
