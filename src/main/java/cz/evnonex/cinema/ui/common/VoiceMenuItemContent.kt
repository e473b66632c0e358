/*
 * Renders one voiceover row for a lazy list. The row at a given index is paired with a
 * VoiceKeyHandler that shares the menu's focus requesters and selected-group state.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

internal class VoiceMenuItemContent(
    private val items: List<VoiceoverOption>,
    private val voiceFocusRequesters: List<FocusRequester>,
    private val groupFocusRequesters: List<FocusRequester>,
    private val selectedGroupIndex: MutableIntState,
    private val totalVoices: Int,
    private val totalGroups: Int,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Unlike the lookup below, this throws if `index` is outside `items`.
        val option = items[index]
        // Voice requesters may be fewer than the items. A missing one gives null, and that row
        // gets no focus requester.
        val focusRequester = voiceFocusRequesters.getOrNull(index)
        // A new handler is built on every recomposition and captures the current index and option.
        val onKey = VoiceKeyHandler(
            voiceIndex = index,
            groupFocusRequesters = groupFocusRequesters,
            voiceFocusRequesters = voiceFocusRequesters,
            totalVoices = totalVoices,
            totalGroups = totalGroups,
            option = option,
            onClose = onClose,
            selectedGroupIndex = selectedGroupIndex,
        )
        VoiceoverRowItem(
            option = option,
            focusRequester = focusRequester,
            onKeyEvent = onKey,
            onSelect = {
                option.onSelect()
                onClose()
            },
        )
    }
}
