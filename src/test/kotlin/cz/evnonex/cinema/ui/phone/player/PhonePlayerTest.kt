package cz.evnonex.cinema.ui.phone.player

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PhonePlayerTest {
    @get:Rule val rule = createComposeRule()

    @Before fun fresh() = PhoneScreens.reset()

    private fun PhoneScreens.Host.uri() = exo()?.currentMediaItem?.localConfiguration?.uri?.toString()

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
    fun playGetsTheBackendsSourceResolvedToItsStreamWithItsHeaders() {
        val host = PhoneScreens.Host(1003, "movie")
        rule.setContent { host.Content() }
        rule.tap("Просмотр")
        // The backend's first source is a page; its resolver answers with its WAV and a Referer.
        val base = TestBackend.server.baseUrl()
        rule.idleUntil { host.uri() == base + "media/movie-1003.wav" }
        assertEquals(mapOf("Referer" to base), host.player.value!!.streamHeaders)
    }

    @Test
    fun playingThenLeavingSavesTheHistoryRowThatTheDetailOffersToResume() {
        val host = PhoneScreens.Host(1003, "movie", seekSeconds = 1)
        rule.setContent { host.Content() }
        rule.tap("Просмотр")
        rule.idleUntil { host.uri() != null }
        showControls()
        // The play/pause button pauses a playing stream, whichever label the last poll gave it.
        press("Пауза", "Смотреть")
        press("+1 с")
        val position = host.exo()!!.currentPosition
        assertTrue(position >= 1_000L && !host.exo()!!.isPlaying)
        rule.tap("Назад")
        rule.mainClock.autoAdvance = true
        rule.idleUntil { PhoneScreens.listed("history").contains("\"position_seconds\":${position / 1000},") }
        // The detail shown on leaving may have asked before the last save landed; coming to it again shows the saved position.
        host.visits.intValue++
        rule.see("Продолжить просмотр · 0:0${position / 1000}", substring = true)
    }

    @Test
    fun nextEpisodeMovesToEpisodeTwo() {
        val host = PhoneScreens.Host(2001, "tv")
        rule.setContent { host.Content() }
        rule.tap("Просмотр")
        rule.idleUntil { host.uri()?.endsWith("tv-2001-s1e1.wav") == true && host.player.value!!.episodeNumbers.value.size == 3 }
        showControls()
        // Paused first, so that the episode cannot end and move on by itself.
        press("Пауза", "Смотреть")
        press("След. серия")
        rule.idleUntil { host.uri()?.endsWith("tv-2001-s1e2.wav") == true }
    }
}
