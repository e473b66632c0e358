package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Only KeyDown keys reach onKey, whose result decides whether the event is consumed.
 */
internal class SourceKeyHandler(val onKey: (Key) -> Boolean) : Function1<KeyEvent, Boolean> {
  override fun invoke(event: KeyEvent): Boolean {
    val notKeyDown = event.type != KeyEventType.KeyDown
    return if (notKeyDown) {
      false
    } else {
      onKey(event.key)
    }
  }
}
