/*
 * Sets the backdrop flag false, waits three seconds, then sets it true; cancellation during the
 * wait leaves it false.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.showBackdropAfterDelay(useOriginalBackdrop: MutableState<Boolean>) {
		useOriginalBackdrop.value = false
		delay(3000)
		useOriginalBackdrop.value = true
	}
