/*
 * Sets the vertical focus targets in a FocusProperties block: up goes to the back requester and
 * down to the genre filter requester. The result is the same for every classId, so a component
 * using it moves vertically to those two targets instead of the nearest focusable in that
 * direction.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FocusPropertiesSetup(
    private val backFocusRequester: FocusRequester,
    private val genreFilterRequester: FocusRequester,
    private val classId: Int,
) : Function1<FocusProperties, Unit> {

    override fun invoke(properties: FocusProperties) {
        when (classId) {
            3 -> {
                properties.up = backFocusRequester
                properties.down = genreFilterRequester
            }

            1 -> {
                properties.up = backFocusRequester
                properties.down = genreFilterRequester
            }

            2 -> {
                properties.up = backFocusRequester
                properties.down = genreFilterRequester
            }

            0 -> {
                properties.up = backFocusRequester
                properties.down = genreFilterRequester
            }

            else -> {
                properties.up = backFocusRequester
                properties.down = genreFilterRequester
            }
        }
    }
}
