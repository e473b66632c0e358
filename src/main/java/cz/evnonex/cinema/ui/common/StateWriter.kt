/*
 * Many callbacks share this one Function1, each storing into a MutableState it captured:
 * FocusState inputs store their isFocused flag, Boolean and String inputs are stored as given, and
 * one variant cleans text before storing it. The caller fixes the behaviour by the id it passes at
 * construction and must then always call with the input type that id expects. Every branch returns
 * Unit, and a null p1 fails every cast because none of the target types is nullable.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Writes focus changes, toggles or text input into a state; $r8$classId selects the variant.
class StateWriter(
    val `$state`: MutableState<Any?>,
    val `$r8$classId`: Int,
) : Function1<Any?, Any?> {

    /**
     * Each variant casts p1 to the type it expects, Boolean, String or FocusState. Pairing an id
     * with the wrong input throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        // Ids run from 0 to 28 with no case for 1, so 1, negative ids and ids above 28 reach the
        // final else and are treated as Boolean input.
        when (`$r8$classId`) {
            0 -> {
                // Only isFocused is stored, so focus held by a child reads as false.
                val state = p1 as FocusState
                val focused: Boolean = state.isFocused
                `$state`.value = focused
                return Unit
            }
            // Toggle variants store the Boolean unchanged; ids 2, 4, 6, 8 to 12 and 21 to 28 all
            // behave this way.
            2 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            // Ids 3, 5, 7, 16, 17 and 18 repeat the focus handling of id 0 and store only
            // isFocused.
            3 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            4 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            5 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            6 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            7 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            8 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            9 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            10 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            11 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            12 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            // Text variants 13, 14, 15 and 20 store the String exactly as typed, with no trimming
            // or length limit.
            13 -> {
                `$state`.value = p1 as String
                return Unit
            }
            14 -> {
                `$state`.value = p1 as String
                return Unit
            }
            15 -> {
                `$state`.value = p1 as String
                return Unit
            }
            16 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            17 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            18 -> {
                val state = p1 as FocusState
                `$state`.value = state.isFocused
                return Unit
            }
            // Only this text variant cleans its input before storing it, so the state always holds
            // zero to nine digit characters.
            19 -> {
                // Keep only digits, at most nine of them
                val raw = p1 as String
                val builder = StringBuilder()
                val length = raw.length
                for (i in 0 until length) {
                    val c = raw[i]
                    if (Character.isDigit(c)) {
                        builder.append(c)
                    }
                }
                // Example: "12a-34" gives "1234", "12345678901" gives "123456789", and input with
                // no digits gives "". Character.isDigit also accepts non-ASCII Unicode digits, so
                // those are kept.
                `$state`.value = builder.toString().take(9)
                return Unit
            }
            // Stores the raw text like ids 13 to 15.
            20 -> {
                `$state`.value = p1 as String
                return Unit
            }
            21 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            22 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            23 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            24 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            25 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            26 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            27 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            28 -> {
                `$state`.value = p1 as Boolean
                return Unit
            }
            else -> {
                // Catches every id without its own case, so a new id added without a branch
                // silently becomes a Boolean writer.
                `$state`.value = p1 as Boolean
                return Unit
            }
        }
    }
}
