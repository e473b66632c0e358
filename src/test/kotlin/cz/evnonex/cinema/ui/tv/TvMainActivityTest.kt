/*
 * Launches TvMainActivity under a television configuration and drives it as a remote would. The
 * first test opens a title from home, presses the red key and back, and answers the exit question.
 * The second sets a startup screen in preferences before launch. The third plays a title, leaves
 * the player, and checks that the detail offers to resume from the history row the backend saved.
 * Each test calls putOffUpdate right after launch, before it touches the UI. The empty compose
 * rule attaches to whichever activity ActivityScenario has launched.
 */
package cz.evnonex.cinema.ui.tv

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.await
import cz.evnonex.cinema.testing.PhoneScreens.putOffUpdate
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.testing.playerIn
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvMainActivityTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test
    fun theTvAppOpensATitleFromHomeAndTheRemoteKeysNavigateAndAskBeforeLeaving() {
        // use() closes the scenario, and with it the activity, when the block ends.
        ActivityScenario.launch(TvMainActivity::class.java).use { scenario ->
            rule.putOffUpdate()
            rule.tap("Полярная станция")
            rule.see("Источники")
            // The red button of the remote opens the favorites.
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED)) }
            rule.see("Избранное")
            // Back walks the screens back to home; back at home asks before leaving.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.see("Выйти из приложения?")
            rule.tap("Выход")
            // Confirming the dialog must finish the activity, not just dismiss the dialog.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun theStartupScreenFromTheSettingsOpensAtStart() {
        // Stored before launch, so the activity's first read of the preference already selects the
        // search screen.
        runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).setStartupScreen("search") }
        ActivityScenario.launch(TvMainActivity::class.java).use {
            rule.putOffUpdate()
            rule.see("Поиск и каталог")
        }
    }

    @Test
    fun afterPlayingTheDetailOffersToContinueFromTheSaveThatLeavingMade() {
        PhoneScreens.reset()
        ActivityScenario.launch(TvMainActivity::class.java).use { scenario ->
            fun key(code: Int) {
                // A down and then an up event, as a remote sends them. Three frames are stepped by
                // hand because the clock is not advancing by itself here.
                scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)); it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)) }
                repeat(3) { rule.mainClock.advanceTimeByFrame() }
            }
            fun player() = playerIn(scenario)
            rule.putOffUpdate()
            rule.tap("Полярная станция")
            rule.see("Просмотр")
            // The player's tickers never let the clock rest: while it plays, frames are stepped by hand.
            rule.mainClock.autoAdvance = false
            rule.tap("Просмотр")
            rule.idleUntil { player()?.currentMediaItem != null }
            // Paused mid-stream (the remote's seek keys are TvPlayerScreenTest's): a slow machine could
            // otherwise play the 3 s stream to its end, which leaves nothing to continue.
            scenario.onActivity { playerIn(it)!!.run { pause(); seekTo(1_500L) } }
            // Back hides the controls if they show, then leaves the player.
            repeat(3) { if (player() != null) key(KeyEvent.KEYCODE_BACK) }
            // A null player means the player screen has gone, which is when leaving saves the
            // history row.
            assertNull(player())
            // The clock runs on its own again, so the detail can load and recompose.
            rule.mainClock.autoAdvance = true
            rule.await("Продолжить просмотр", substring = true)
            val device = PhoneScreens.deviceId()
            // single() fails unless the backend holds exactly one history row for this device.
            val saved = TestBackend.whileIdling("Reading the history") { ApiClient.api.getHistory(device) }.single()
            // Seconds under ten are written as 0:0N; for example, a saved position of 1 reads
            // "0:01".
            rule.await("Продолжить просмотр · 0:0" + saved.positionSeconds)
        }
    }
}
