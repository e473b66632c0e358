package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SeasonKeyHandler(
  val seasonKeyNav_onClose: () -> Unit,
  val seasonKeyNav_isFirst: Boolean,
  val seasonKeyNav_isLast: Boolean,
  val seasonKeyNav_isExpanded: Boolean,
) : Function1<KeyEvent, Boolean> {
  override fun invoke(e: KeyEvent): Boolean {
    // Only KeyDown is handled; key-up and other events are not consumed.
    val down = e.type != KeyEventType.KeyDown
    return if (down) {
      false
    } else {
      when (e.key) {
        // Returning true consumes the key: Up is blocked only on the first season, Down only on
        // the last collapsed one.
        Key.DirectionUp -> seasonKeyNav_isFirst
        Key.DirectionDown -> seasonKeyNav_isLast && !seasonKeyNav_isExpanded
        // Left and right are always consumed.
        Key.DirectionLeft -> true
        Key.DirectionRight -> true
        Key.Back, Key.Escape -> {
          seasonKeyNav_onClose()
          true
        }

        else -> false
      }
    }
  }
}
