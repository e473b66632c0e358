package cz.evnonex.cinema.testing

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.util.dataStore
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The backend stand-in for Robolectric tests: started once per sandbox (this object lives in the
 * sandbox's class loader, like ApiClient), with ApiClient pointed at it.
 *
 * Call `TestBackend.reset()` in a `@Before` (before launching MainActivity/TvMainActivity): it
 * empties the stand-in's state, the app's DataStore (a fresh install: inside the 14-day trial, not
 * activated) and the device token, and returns the server (`baseUrl()` for direct requests).
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun reset(): BackendServer {
        server.reset()
        ApiClient.init(server.baseUrl())
        ApiClient.deviceToken = ""
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { context.dataStore.edit { it.clear() } }
        return server
    }
}

/**
 * Waits for [condition], idling the main looper so that what the app's coroutines post to it (the
 * DataStore's reads and writes among them) gets delivered; a frame at a time when the test holds the clock.
 */
fun ComposeTestRule.idleUntil(condition: () -> Boolean) = waitUntil(60_000) {
    if (!mainClock.autoAdvance) mainClock.advanceTimeByFrame()
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}
