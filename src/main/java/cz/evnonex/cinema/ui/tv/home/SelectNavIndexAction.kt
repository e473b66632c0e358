/*
 * Click handler that writes a fixed index, chosen by lambdaId, into a shared MutableIntState and
 * then runs the given action.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.MutableIntState

import kotlin.Unit

/**
 * Several instances with different lambdaIds can share one selectedIndex, and the one that ran
 * last decides its value.
 */
class SelectNavIndexAction(
    val action: () -> Unit,
    val selectedIndex: MutableIntState,
    val lambdaId: Int
) : () -> Unit {

    /**
     * The index is written before action runs, so the action already sees the new selection. Any
     * id above 4 selects index 5.
     */
    override fun invoke() {
        // Ids 0 to 4 map straight to their own index, so lambdaId 3 stores 3. Negative ids also
        // land in else and store 5.
        when (lambdaId) {
            0 -> {
                selectedIndex.intValue = 0
                action.invoke()
                return Unit
            }
            1 -> {
                selectedIndex.intValue = 1
                action.invoke()
                return Unit
            }
            2 -> {
                selectedIndex.intValue = 2
                action.invoke()
                return Unit
            }
            3 -> {
                selectedIndex.intValue = 3
                action.invoke()
                return Unit
            }
            4 -> {
                selectedIndex.intValue = 4
                action.invoke()
                return Unit
            }
            else -> {
                selectedIndex.intValue = 5
                action.invoke()
                return Unit
            }
        }
    }
}
