/*
 * Writes one FocusRequester into a FocusProperties slot chosen by `$r8$classId`: 0 and 2 set
 * enter, 3 sets left, 4 sets right, and any other value sets down. Variant 1 is the enter callback
 * itself, returning that requester whatever the direction.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// Focus property setters around one requester; variant 1 is the enter callback itself.
class FocusTargetProperties(
    val `$firstFocus`: FocusRequester,
    val `$r8$classId`: Int,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val properties = p1 as FocusProperties
                // A fresh variant-1 instance holds the same requester, and because it is a
                // Function1 the cast to the enter callback type passes.
                properties.enter = FocusTargetProperties(`$firstFocus`, 1) as (FocusDirection) -> FocusRequester
                return Unit
            }
            // p1 is the FocusDirection and is ignored, so every entry direction lands on the same
            // requester.
            1 -> return `$firstFocus`
            2 -> {
                val properties = p1 as FocusProperties
                properties.enter = FocusTargetProperties(`$firstFocus`, 1) as (FocusDirection) -> FocusRequester
                return Unit
            }
            3 -> {
                val properties = p1 as FocusProperties
                properties.left = `$firstFocus`
                return Unit
            }
            4 -> {
                val properties = p1 as FocusProperties
                properties.right = `$firstFocus`
                return Unit
            }
            else -> {
                val properties = p1 as FocusProperties
                properties.down = `$firstFocus`
                return Unit
            }
        }
    }
}
