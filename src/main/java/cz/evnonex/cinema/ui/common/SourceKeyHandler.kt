package cz.evnonex.cinema.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Only KeyDown keys reach ks, whose result decides whether the event is consumed.
 */
internal class SourceKeyHandler(val ks: (Key) -> Boolean) : Function1<KeyEvent, Boolean> {
  override fun invoke(ev: KeyEvent): Boolean {
    val down = ev.type != KeyEventType.KeyDown
    return if (down) {
      false
    } else {
      ks(ev.key)
    }
  }
}
