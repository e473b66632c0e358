/*
 * Handles D-pad keys for one voiceover row in a two-level menu of group headers and voice rows. Up
 * and Down move between voices. From the first voice, Up jumps to the selected group header. Left
 * and Right change the selected group in the shared MutableIntState and focus its header. Confirm
 * keys apply the option and close the menu, and Back or Escape only close it.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key

internal class VoiceKeyHandler(
    private val voiceIndex: Int,
    private val groupFocusRequesters: List<FocusRequester>,
    private val voiceFocusRequesters: List<FocusRequester>,
    private val totalVoices: Int,
    private val totalGroups: Int,
    private val option: VoiceoverOption,
    private val onClose: () -> Unit,
    private val selectedGroupIndex: MutableIntState,
) : (Key) -> Boolean {
    override fun invoke(key: Key): Boolean {
        return when (key) {
            Key.DirectionUp -> {
                // Missing requesters are skipped through `getOrNull`, so a short list does nothing
                // instead of throwing.
                if (voiceIndex == 0) groupFocusRequesters.getOrNull(selectedGroupIndex.intValue)?.requestFocus()
                else voiceFocusRequesters.getOrNull(voiceIndex - 1)?.requestFocus()
                true
            }
            Key.DirectionDown -> {
                // On the last voice, Down is still consumed, which keeps focus from leaving the
                // list.
                if (voiceIndex + 1 < totalVoices) voiceFocusRequesters.getOrNull(voiceIndex + 1)?.requestFocus()
                true
            }
            Key.DirectionLeft -> {
                // At the first group, Left returns false so the event can propagate to outer
                // handlers.
                if (selectedGroupIndex.intValue > 0) {
                    selectedGroupIndex.intValue -= 1
                    groupFocusRequesters.getOrNull(selectedGroupIndex.intValue)?.requestFocus()
                    true
                } else {
                    false
                }
            }
            Key.DirectionRight -> {
                // With 3 groups and index 2, `2 + 1 < 3` is false, so Right is not consumed and
                // the index stays 2.
                if (selectedGroupIndex.intValue + 1 < totalGroups) {
                    // The index is written before focus is requested, so the header that gets
                    // focus matches the new value.
                    selectedGroupIndex.intValue += 1
                    groupFocusRequesters.getOrNull(selectedGroupIndex.intValue)?.requestFocus()
                    true
                } else {
                    false
                }
            }
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                option.onSelect()
                onClose()
                true
            }
            Key.Back, Key.Escape -> {
                onClose()
                true
            }
            else -> false
        }
    }
}
