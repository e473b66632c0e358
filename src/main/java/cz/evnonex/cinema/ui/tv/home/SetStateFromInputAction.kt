/*
 * Wraps a Compose MutableState so that an input callback can write its argument into it, with
 * lambdaId choosing how that argument is read. Most ids store a Boolean as it is. Ids 11, 12 and
 * 15 store a String unchanged, and ids 13 and 14 filter a String down to digits under a length
 * cap. A wrong argument type fails at the argument cast inside the chosen branch.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.MutableState

import kotlin.Unit

class SetStateFromInputAction(
    val state: MutableState<*>,
    val lambdaId: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?) {
        // This cast is unchecked at runtime, so the branch picked by lambdaId alone decides what
        // type is stored, and that type must match what readers of the state expect.
        val target = state as MutableState<Any?>
        when (lambdaId) {
            0 -> {
                target.value = obj as Boolean
                return Unit
            }
            1 -> {
                target.value = obj as Boolean
                return Unit
            }
            2 -> {
                target.value = obj as Boolean
                return Unit
            }
            3 -> {
                target.value = obj as Boolean
                return Unit
            }
            4 -> {
                target.value = obj as Boolean
                return Unit
            }
            5 -> {
                target.value = obj as Boolean
                return Unit
            }
            6 -> {
                target.value = obj as Boolean
                return Unit
            }
            7 -> {
                target.value = obj as Boolean
                return Unit
            }
            8 -> {
                target.value = obj as Boolean
                return Unit
            }
            9 -> {
                target.value = obj as Boolean
                return Unit
            }
            10 -> {
                target.value = obj as Boolean
                return Unit
            }
            11 -> {
                val token = obj as String
                target.value = token
                return Unit
            }
            12 -> {
                val clean = obj as String
                target.value = clean
                return Unit
            }
            13 -> {
                // Keep only digits, at most 6 of them
                val input = obj as String
                val sb = StringBuilder()
                for (c in input) {
                    if (Character.isDigit(c)) {
                        sb.append(c)
                    }
                }
                // Digits are filtered before the cap, so "12-34 56 789" becomes "123456": the dash
                // and spaces are dropped and the last three digits are cut off.
                target.value = sb.toString().take(6)
                return Unit
            }
            14 -> {
                // Keep only digits, at most 9 of them
                val input2 = obj as String
                val sb2 = StringBuilder()
                for (c2 in input2) {
                    if (Character.isDigit(c2)) {
                        sb2.append(c2)
                    }
                }
                // The same filter is used with a cap of 9, so shorter input keeps all its digits
                // and input with no digits stores an empty string. Character.isDigit also accepts
                // non-ASCII decimal digits, so those pass the filter too.
                target.value = sb2.toString().take(9)
                return Unit
            }
            15 -> {
                val it = obj as String
                target.value = it
                return Unit
            }
            else -> {
                target.value = obj as Boolean
                return Unit
            }
        }
    }
}
