/*
 * Function object that writes a fixed value into mutable int state when invoked.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableIntState

class SetIntStateAction(private val state: MutableIntState, private val value: Int) : () -> Unit {
    override fun invoke() {
        state.intValue = value
    }
}
