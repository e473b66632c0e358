package cz.evnonex.cinema.ui.phone.player

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PhonePlayerTest {
    @get:Rule val rule = createComposeRule()

    @Before fun fresh() = PhoneScreens.reset()

    private fun PhoneScreens.Host.uri() = exo()?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun playGetsTheBackendsSourceResolvedToItsStreamWithItsHeaders() {
        val host = PhoneScreens.Host(1003, "movie")
        rule.setContent { host.Content() }
        rule.tap("Просмотр")
        // The backend's first source is a page; its resolver answers with its WAV and a Referer.
        val base = TestBackend.server.baseUrl()
        rule.waitUntil(60_000) { host.uri() == base + "media/movie-1003.wav" }
        assertEquals(mapOf("Referer" to base), host.player.value!!.streamHeaders)
    }
}
