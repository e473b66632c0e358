/*
 * Moves focus to the voice-group header that is currently selected when the effect runs.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class VoiceGroupFocusEffect(
    private val groupFocusRequesters: List<FocusRequester>,
    private val selectedGroupIndex: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (groupFocusRequesters.isNotEmpty()) {
            // Clamps an out-of-range index to the list, so index 5 with 3 requesters focuses index
            // 2. The emptiness check above is required because `coerceIn(0, -1)` would throw.
            val idx = selectedGroupIndex.intValue.coerceIn(0, groupFocusRequesters.size - 1)
            // Any exception from `requestFocus` is swallowed, so the effect never fails.
            runCatching { groupFocusRequesters[idx].requestFocus() }
        }
    }
}
