/*
 * Builds no-argument actions that each apply one fixed change to a shared MutableState, chosen by
 * the class number. Most set a Boolean flag to true or false. Class 3 resets a player menu to
 * PlayerMenu.NONE. Classes 2, 4 and 5 go through setPhonePlayerFlag with true. Class 20 flips the
 * flag. Class 1 and numbers above 28 fall to the else branch and set true.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.MutableState

import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.phone.player.setPhonePlayerFlag

/** Updates a single UI state holder; [classId] selects the update. */
class SetFixedStateAction(
    @JvmField val state: MutableState<Any?>,
    @JvmField val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.classId) {
            0 -> state.value = false
            2 -> setPhonePlayerFlag(state, true)
            3 -> state.value = PlayerMenu.NONE
            4 -> setPhonePlayerFlag(state, true)
            5 -> setPhonePlayerFlag(state, true)
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = false
            11 -> state.value = false
            12 -> state.value = false
            13 -> state.value = true
            14 -> state.value = true
            15 -> state.value = true
            16 -> state.value = true
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = true
            // The toggle reads the current value first, so the state must already hold a Boolean;
            // a null or any other value makes the cast throw before anything is written.
            20 -> state.value = !(state.value as Boolean)
            21 -> state.value = true
            22 -> state.value = true
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = true
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = true
        }
        // The action is typed to return Any?, and every branch ends by returning Unit.
        return Unit
    }
}
