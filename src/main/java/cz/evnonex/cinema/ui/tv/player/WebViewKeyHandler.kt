/*
 * Builds the key handler for the WebView player. Back first closes a fullscreen custom view,
 * otherwise it leaves the screen. Menu and the up/down arrows show the chrome and open source
 * selection. Confirm and play keys open source selection after an error; otherwise they hide the
 * chrome and tap the page centre.
 */
package cz.evnonex.cinema.ui.tv.player

import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

fun webViewKeyHandler(
    onBack: () -> Unit,
    onSelectSource: () -> Unit,
    chromeClient: MutableState<FullscreenChromeClient?>,
    chromeVisible: MutableState<Boolean>,
    hasError: MutableState<Boolean>,
    webViewRef: MutableState<WebView?>
): (KeyEvent) -> Boolean = { keyEvent ->
    if (keyEvent.type != KeyEventType.KeyDown) {
        // Only key-down events are handled; any other type returns false, so the event is passed
        // on.
        false
    } else {
        when (keyEvent.key) {
            Key.Back -> {
                // Closing the fullscreen video view takes priority over leaving the screen.
                if (chromeClient.value?.customView != null) {
                    chromeClient.value?.onHideCustomView()
                } else {
                    onBack()
                }
                true
            }
            Key.Menu, Key.DirectionUp, Key.DirectionDown -> {
                chromeVisible.value = true
                onSelectSource()
                true
            }
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter, Key.MediaPlayPause -> {
                if (hasError.value) {
                    onSelectSource()
                } else {
                    chromeVisible.value = false
                    // Simulate a tap in the middle of the web page
                    webViewRef.value?.let { wv ->
                        val x = wv.width / 2f
                        val y = wv.height / 2f
                        // A zero width or height means the view has no size yet, so no tap is
                        // sent.
                        if (x > 0 && y > 0) {
                            val time = SystemClock.uptimeMillis()
                            wv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
                            // The up event is stamped 60 ms after the down event, so the page sees
                            // a short tap.
                            wv.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y, 0))
                        }
                    }
                }
                true
            }
            else -> false
        }
    }
}
