/*
 * Decides which key presses a season row consumes. Returning true stops focus leaving sideways or
 * past the list's ends, and Back or Escape closes the list.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SeasonKeyHandler(
  val onClose: () -> Unit,
  val isFirst: Boolean,
  val isLast: Boolean,
  val isExpanded: Boolean,
) : Function1<KeyEvent, Boolean> {
  override fun invoke(event: KeyEvent): Boolean {
    // KeyUp and other event types pass through unconsumed.
    val notKeyDown = event.type != KeyEventType.KeyDown
    return if (notKeyDown) {
      false
    } else {
      when (event.key) {
        Key.DirectionUp -> isFirst
        // Down is held only on a collapsed last row; an expanded last row lets it pass.
        Key.DirectionDown -> isLast && !isExpanded
        Key.DirectionLeft -> true
        Key.DirectionRight -> true
        Key.Back, Key.Escape -> {
          onClose()
          true
        }

        else -> false
      }
    }
  }
}
