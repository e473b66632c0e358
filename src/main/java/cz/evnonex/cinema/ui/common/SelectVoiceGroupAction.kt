/*
 * Click action that stores a voiceover group index in shared int state, then moves focus to a
 * voiceover row when focus requesters exist.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

class SelectVoiceGroupAction(
    private val index: Int,
    private val focusRequesters: List<FocusRequester>,
    private val voiceovers: List<VoiceoverOption>,
    private val selectedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The group index is written before focus is requested.
        selectedIndex.intValue = index
        if (focusRequesters.isNotEmpty()) {
            // Focus the currently selected voiceover, or the first one when none is selected.
            val selectedIdx = voiceovers.indexOfFirst { it.isSelected }
            // getOrNull skips the focus request when the requester list is shorter than the chosen
            // index.
            focusRequesters.getOrNull(if (selectedIdx < 0) 0 else selectedIdx)?.requestFocus()
        }
    }
}
