package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Перехватчик хардварной BACK-кнопки Android TV пульта: на нажатие вызывает
 * onBack и потребляет событие.
 */
internal class TvDetailBackKeyHandler(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown triggers, so one press calls onBack once. The matching KeyUp returns false
        // and is not consumed.
        if (event.key == Key.Back && event.type == KeyEventType.KeyDown) {
            onBack()
            return true
        }
        return false
    }
}
