/*
 * Writes the Boolean into state and calls onChanged only when that value is true; classId 0
 * requires onChanged to be non-null, while other ids skip a null one.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState

class SetFlagAndNotify(
    private val onChanged: (() -> Unit)?,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        when (classId) {
            0 -> {
                state.value = p1
                if (p1) {
                    requireNotNull(onChanged)()
                }
                return
            }
            else -> {
                state.value = p1
                if (p1) {
                    onChanged?.invoke()
                }
                return
            }
        }
    }
}
