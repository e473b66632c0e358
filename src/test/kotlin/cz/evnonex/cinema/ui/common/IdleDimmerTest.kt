/*
 * Checks that the idle dimmer overlay dims the screen after its timeout, stays bright while
 * playback is flagged, swallows taps while dim, and brightens again on user activity. The test
 * composes a clickable box under IdleDimmerOverlay, sets a one-minute timeout, and then moves time
 * with Robolectric's main looper through pass, reading IdleDimmerManager.isDimmed between steps.
 * The order of steps matters: the timeout is set before init, and playing is switched on before
 * any time passes.
 */
package cz.evnonex.cinema.ui.common

import android.os.Looper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.util.IdleDimmerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The dimmer's clock is Robolectric's (util is instrumented), so a minute passes at once. */
@RunWith(AndroidJUnit4::class)
@Config(instrumentedPackages = ["cz.evnonex.cinema.util"])
class IdleDimmerTest {
    @get:Rule val rule = createComposeRule()

    @Test fun dimsAfterTheTimeoutButNotWhilePlaying() {
        var clicks = 0
        rule.setContent {
            Box(Modifier.fillMaxSize().clickable { clicks++ }) { Text("Главная") }
            IdleDimmerOverlay()
        }
        IdleDimmerState.timeoutMinutes = 1
        IdleDimmerManager.init()
        // Moves the main looper's clock forward by the given seconds, running every message that
        // falls due, then lets Compose settle so the overlay shows the new state before the next
        // assertion.
        fun pass(seconds: Long) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            rule.waitForIdle()
        }
        // The tap goes to the box's text, so it reaches the box only when the overlay does not
        // catch it.
        fun tap() = rule.onNodeWithText("Главная").performClick().also { rule.waitForIdle() }

        IdleDimmerManager.setPlaying(true)
        pass(90)
        assertFalse(IdleDimmerManager.isDimmed.value)
        tap()
        assertEquals(1, clicks)

        // Stopping restarts the idle clock: 59 s later it is still bright, a minute later dim.
        IdleDimmerManager.setPlaying(false)
        pass(59)
        assertFalse(IdleDimmerManager.isDimmed.value)
        // 59 s plus these 3 make 62 s since playing stopped, past the one-minute timeout, while 59
        // s alone stays under it.
        pass(3)
        assertTrue(IdleDimmerManager.isDimmed.value)
        tap()
        assertEquals("the dimmed screen swallows the tap", 1, clicks)

        // Activity brightens it again.
        IdleDimmerManager.notifyUserActivity()
        // One second lets the brightening reach the screen before the next tap.
        pass(1)
        tap()
        assertEquals(2, clicks)
    }
}
