package cz.evnonex.cinema.ui.phone.player

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.putOffUpdate
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.testing.playerIn
import cz.evnonex.cinema.ui.phone.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The phone player as a user reaches it: MainActivity, a title from home, "Просмотр", and back. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PhonePlayerTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun fresh() {
        PhoneScreens.reset()
        // The player's seek buttons step by one second, so a step stays inside the stand-in's 3 s stream.
        runBlocking { PhoneScreens.prefs.setSeekSeconds(1) }
    }

    /** Opens [title] from home and plays it. */
    private fun play(title: String, block: () -> Unit) = ActivityScenario.launch(MainActivity::class.java).use {
        scenario = it
        rule.putOffUpdate()
        rule.tap(title)
        rule.tap("Просмотр")
        block()
    }

    private fun exo() = playerIn(scenario)

    private fun uri() = exo()?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** A tap in the middle of the picture shows the controls; the test then holds the clock so they stay. */
    private fun showControls() {
        rule.onRoot().performTouchInput { click(center) }
        rule.mainClock.autoAdvance = false
    }

    private fun press(vararg labels: String) {
        val button = labels.map { hasContentDescription(it) }.reduce { a, b -> a or b } and hasClickAction()
        rule.idleUntil { rule.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(button).performClick()
    }

    @Test
    fun playGetsTheBackendsSourceResolvedToItsStreamWithItsHeaders() = play("Тихая гавань") {
        // The backend's first source is a page; its resolver answers with its WAV and a Referer.
        val base = TestBackend.server.baseUrl()
        rule.idleUntil { uri() == base + "media/movie-1003.wav" }
        rule.idleUntil { base in TestBackend.server.referers("/media/movie-1003.wav") }
    }

    @Test
    fun playingThenLeavingSavesTheHistoryRowThatTheDetailOffersAndTheHistoryLists() = play("Тихая гавань") {
        rule.idleUntil { uri() != null }
        showControls()
        // The play/pause button pauses a playing stream, whichever label the last poll gave it.
        press("Пауза", "Смотреть")
        press("+1 с")
        val position = exo()!!.currentPosition
        assertTrue(position >= 1_000L && !exo()!!.isPlaying)
        rule.tap("Назад")
        rule.mainClock.autoAdvance = true
        rule.idleUntil { PhoneScreens.listed("history").contains("\"position_seconds\":${position / 1000},") }
        rule.tap("История")
        rule.see("История просмотра (1)")
        // The detail shown on leaving asked before the player was gone; opened from the history it offers the saved position.
        rule.tap("Тихая гавань")
        rule.see("Продолжить просмотр · 0:0${position / 1000}", substring = true)
    }

    @Test
    fun nextEpisodeMovesToEpisodeTwo() = play("Северный ветер") {
        rule.idleUntil { uri()?.endsWith("tv-2001-s1e1.wav") == true }
        showControls()
        // Paused first, so that the episode cannot end and move on by itself.
        press("Пауза", "Смотреть")
        press("След. серия")
        rule.idleUntil { uri()?.endsWith("tv-2001-s1e2.wav") == true }
    }

    // Real text measurement, so that the top bar's chips take their true width.
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun episodesChipOfThePortraitPlayerOpensTheListAndItsEpisodePlays() = play("Северный ветер") {
        rule.idleUntil { uri()?.endsWith("tv-2001-s1e1.wav") == true }
        showControls()
        press("Пауза", "Смотреть")
        // Paused, the controls stay while the clock runs again, which scrolling the top bar needs.
        rule.mainClock.autoAdvance = true
        rule.tap("Серии")
        rule.tap("Шторм", substring = true)
        rule.idleUntil { uri()?.endsWith("tv-2001-s1e3.wav") == true }
    }
}
