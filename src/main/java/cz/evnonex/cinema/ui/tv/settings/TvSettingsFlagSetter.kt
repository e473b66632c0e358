/*
 * Sets a shared Boolean state when invoked: kinds 0 and 1 make it true, and every other kind,
 * including values outside 0 to 6, makes it false.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.runtime.MutableState

private data class TvSettingsFlagSetter(
    val flag: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> flag.value = true
            1 -> flag.value = true
            2 -> flag.value = false
            3 -> flag.value = false
            4 -> flag.value = false
            5 -> flag.value = false
            6 -> flag.value = false
            else -> flag.value = false
        }
    }
}
