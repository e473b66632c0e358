/*
 * Waits two seconds, then runs the callback unless the coroutine is cancelled first.
 */
package cz.evnonex.cinema.ui.tv.player

import kotlinx.coroutines.delay

suspend fun commitSeekAfterDelay(commitSeekAndPlay: () -> Unit) {
    delay(2_000L)
    commitSeekAndPlay()
}
