package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Shows the alternative backdrop for three seconds, then switches to the original one. */
internal suspend fun backdropDelayEffect(useOriginalBackdrop: MutableState<Boolean>) {
    // Reset first so each run starts on the alternative backdrop again.
    useOriginalBackdrop.value = false
    delay(3000)
    useOriginalBackdrop.value = true
}
