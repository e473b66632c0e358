/*
 * Serves two roles picked by classId. With 0, it is the content block of a lazy list and emits one
 * item per entry, each drawing a voice row from the captured lists and state. With 1, it is the
 * key handler of one tile in a three-column grid. That handler moves focus through the
 * FocusRequesters in entries by ordinal arithmetic, hands focus to the voice list when leaving the
 * last row, and writes the activated tile into the shared activeOrdinal. Both constructors take
 * the same values, so argument order alone sets the role.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key

// classId 0 builds the voice list items; classId 1 handles D-pad keys on a three-column grid.
@Suppress("UNCHECKED_CAST")
class VoiceItemsOrGroupKeys : Function1<Any?, Any> {
  val classId: Int
  /**
   * Ordinal of the tile this handler serves; its row is focusedOrdinal / 3 and its column
   * focusedOrdinal % 3.
   */
  val focusedOrdinal: Int
  val entries: List<*>
  /**
   * Number of focusable tiles; right and down moves that would reach it or beyond are not taken.
   */
  val totalFocusableCount: Int
  /**
   * Focus targets of the voice list, indexed like voiceOptions; when empty, handing focus to the
   * voices is skipped.
   */
  val voiceFocusRequesters: List<*>
  val voiceOptions: List<*>
  val closeMenu: Function0<*>
  /**
   * Shared state naming the activated tile; written on Center or Enter.
   */
  val activeOrdinal: MutableIntState

  constructor(
    focusedOrdinal: Int,
    entries: List<*>,
    totalFocusableCount: Int,
    voiceFocusRequesters: List<*>,
    voiceOptions: List<*>,
    closeMenu: Function0<*>,
    activeOrdinal: MutableIntState,
  ) {
    this.classId = 1
    this.focusedOrdinal = focusedOrdinal
    this.entries = entries
    this.totalFocusableCount = totalFocusableCount
    this.voiceFocusRequesters = voiceFocusRequesters
    this.voiceOptions = voiceOptions
    this.closeMenu = closeMenu
    this.activeOrdinal = activeOrdinal
  }

  constructor(
    entries: List<*>,
    voiceFocusRequesters: List<*>,
    voiceOptions: List<*>,
    activeOrdinal: MutableIntState,
    focusedOrdinal: Int,
    totalFocusableCount: Int,
    closeMenu: Function0<*>,
  ) {
    this.classId = 0
    this.entries = entries
    this.voiceFocusRequesters = voiceFocusRequesters
    this.voiceOptions = voiceOptions
    this.activeOrdinal = activeOrdinal
    this.focusedOrdinal = focusedOrdinal
    this.totalFocusableCount = totalFocusableCount
    this.closeMenu = closeMenu
  }

    override fun invoke(p1: Any?): Any {
        // For classId 0, p1 is the LazyListScope and the result is just Unit.
        if (this.classId == 0) {
            val scope = p1 as LazyListScope
            val list = this.entries
            val size = list.size
            // Items get no key (null) and a content type built from the entry list; each item's
            // content is one voice row, with the voice lists, state, counts and close callback.
            val contentType = IndexedItemGetter(list)
            scope.items(
                size,
                null,
                contentType,
            ) { index ->
                    VoiceMenuItemContent(
                        list as List<VoiceoverOption>,
                        this@VoiceItemsOrGroupKeys.voiceFocusRequesters as List<FocusRequester>,
                        this@VoiceItemsOrGroupKeys.voiceOptions as List<FocusRequester>,
                        this@VoiceItemsOrGroupKeys.activeOrdinal,
                        this@VoiceItemsOrGroupKeys.focusedOrdinal,
                        this@VoiceItemsOrGroupKeys.totalFocusableCount,
                        this@VoiceItemsOrGroupKeys.closeMenu as () -> Unit,
                    )(this, index)
            }
            return Unit
        }

        // For classId 1, p1 is the pressed Key and the Boolean result reports whether the event
        // was handled.
        val key = p1 as Key
        // Starts as handled; only branches that cannot act clear it, so an unhandled key can reach
        // other handlers.
        var consumed = true
        if (key == Key.DirectionLeft) {
            // Left and right step by one ordinal, so they wrap between rows: ordinal 3 goes left
            // to 2, and ordinal 0 leaves the key unhandled.
            if (this.focusedOrdinal > 0) {
                (this.entries[this.focusedOrdinal - 1] as FocusRequester).requestFocus()
            } else {
                consumed = false
            }
        } else if (key == Key.DirectionRight) {
            if (this.focusedOrdinal + 1 < this.totalFocusableCount) {
                (this.entries[this.focusedOrdinal + 1] as FocusRequester).requestFocus()
            } else {
                consumed = false
            }
        } else if (key == Key.DirectionUp) {
            // Up steps back one row of three: ordinal 5 goes to 2, while ordinals 0 to 2 leave the
            // key unhandled.
            if (this.focusedOrdinal >= 3) {
                (this.entries[this.focusedOrdinal - 3] as FocusRequester).requestFocus()
            } else {
                consumed = false
            }
        } else if (key == Key.DirectionDown) {
            // With 7 tiles, ordinal 2 moves down to 5, but from 5 the target 8 is out of range, so
            // focus drops to the voice list; the key still counts as handled when that list is
            // empty.
            if (this.focusedOrdinal + 3 < this.totalFocusableCount) {
                (this.entries[this.focusedOrdinal + 3] as FocusRequester).requestFocus()
            } else if (this.voiceFocusRequesters.isNotEmpty()) {
                // Focuses the selected voice, or the first one when none is selected; getOrNull
                // and the safe call skip the request if that index has no requester.
                val selectedIndex = (this.voiceOptions as List<VoiceoverOption>).indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
                (this.voiceFocusRequesters.getOrNull(selectedIndex) as FocusRequester?)?.requestFocus()
            }
        } else if (key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter) {
            // Center/Enter select this tile and move focus to the selected voice.
            this.activeOrdinal.intValue = this.focusedOrdinal
            // activeOrdinal is written before the focus hand-off, so the tile is recorded even
            // when there are no voices to focus.
            if (this.voiceFocusRequesters.isNotEmpty()) {
                val selectedIndex = (this.voiceOptions as List<VoiceoverOption>).indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
                (this.voiceFocusRequesters.getOrNull(selectedIndex) as FocusRequester?)?.requestFocus()
            }
        } else if (key == Key.Back || key == Key.Escape) {
            // Back or Escape closes the menu and reports the key handled.
            this.closeMenu.invoke()
        } else {
            consumed = false
        }

        // Any key not matched above is reported unhandled.
        return consumed
    }
}
