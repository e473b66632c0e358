/*
 * Turns back navigation into a no-argument callback. Each instance holds the shared screen stack
 * and the exit-dialog flag. Invoking it calls goBack on them for every class number, 0 to 11 and
 * any other alike.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Navigates back through the TV back stack. */
class GoBackAction(
    @JvmField val backStack: SnapshotStateList<TvScreen>,
    @JvmField val state: MutableState<Boolean>,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (this.classId) {
            0 -> goBack(backStack, state)
            1 -> goBack(backStack, state)
            2 -> goBack(backStack, state)
            3 -> goBack(backStack, state)
            4 -> goBack(backStack, state)
            5 -> goBack(backStack, state)
            6 -> goBack(backStack, state)
            7 -> goBack(backStack, state)
            8 -> goBack(backStack, state)
            9 -> goBack(backStack, state)
            10 -> goBack(backStack, state)
            11 -> goBack(backStack, state)
            else -> goBack(backStack, state)
        }
    }
}

// Pops one screen, or asks for exit confirmation when only the root is left.
internal fun goBack(backStack: SnapshotStateList<TvScreen>, exitDialog: MutableState<Boolean>) {
    // While the exit dialog is showing, back presses change nothing: the stack is not popped
    // behind the dialog, and the flag is not set again.
    if (exitDialog.value) return
    // A stack of one screen has size 1, so the flag is raised instead of removing the last
    // remaining screen.
    if (backStack.size > 1) {
        backStack.removeAt(backStack.lastIndex)
    } else {
        exitDialog.value = true
    }
}
