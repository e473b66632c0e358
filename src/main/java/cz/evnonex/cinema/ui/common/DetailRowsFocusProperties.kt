package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/* Kind 0 stores a focus change in a MutableState; any other kind points focus "up" at a requester. */
class DetailRowsFocusProperties(
    private val target: Any,
    private val kind: Int,
) : (Any) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any) {
        // arg type follows kind: Boolean for 0, FocusProperties otherwise; a wrong pairing throws
        // ClassCastException.
        when (kind) {
            0 -> {
                (target as MutableState<Boolean>).value = arg as Boolean
            }
            else -> {
                val focusProperties = arg as FocusProperties
                // Pressing up from the modified element moves focus to target.
                focusProperties.up = target as FocusRequester
            }
        }
    }
}
