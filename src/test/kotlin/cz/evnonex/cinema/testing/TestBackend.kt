package cz.evnonex.cinema.testing

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.util.dataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The backend stand-in for Robolectric tests: started once per sandbox (this object lives in the
 * sandbox's class loader, like ApiClient), with ApiClient pointed at it.
 *
 * Call `TestBackend.reset()` in a `@Before` (before launching MainActivity/TvMainActivity), or use
 * [FreshInstall]: it empties the stand-in's state, the app's DataStore (a fresh install: inside the
 * 14-day trial, not activated) and the device token, and returns the server (`baseUrl()` for direct requests).
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun reset(): BackendServer {
        server.reset()
        ApiClient.init(server.baseUrl())
        ApiClient.deviceToken = ""
        editDataStore("Clearing the app's DataStore") { it.clear() }
        return server
    }

    /**
     * Edits the app's DataStore ([whileIdling]). The edits run one at a time, so this one ending
     * means that none queued before it is left.
     */
    fun editDataStore(what: String, edit: (MutablePreferences) -> Unit) = whileIdling(what) {
        ApplicationProvider.getApplicationContext<Context>().dataStore.edit { edit(it) }
    }

    /**
     * Runs [block] on Dispatchers.IO while idling the main looper, for what writes the app's DataStore:
     * DataStore runs each queued edit in its caller's context, and the app's callers are on the main
     * thread, which a blocking call from a test would hold. A write that can never run (its main
     * looper was cleared) fails here after a minute, instead of hanging the run.
     */
    fun <T> whileIdling(what: String, block: suspend () -> T): T {
        val done = CoroutineScope(Dispatchers.IO).async { block() }
        // Counted in real sleeps: Robolectric holds the clock that System.currentTimeMillis reads.
        repeat(6_000) {
            if (done.isCompleted) return done.getCompleted()
            idleMainLooper()
        }
        error("$what did not end in a minute: a DataStore write queued before it never ran")
    }

    /** Runs what is due on the main looper, then lets 10 ms of real time pass. */
    fun idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * The outermost rule of a UI test: [TestBackend.reset] before it, and after it (once the activity
 * has closed and the screens have made their last writes) a wait until the DataStore has no write
 * queued, so that no write is left for Robolectric to drop with the main looper between tests.
 */
class FreshInstall : ExternalResource() {
    override fun before() { TestBackend.reset() }
    override fun after() = repeat(3) {
        TestBackend.editDataStore("Waiting for the screens' last DataStore writes") {}
        // A finished write may start the next one (the player saves a source, then a voice).
        repeat(30) { TestBackend.idleMainLooper() }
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

/** The first view of [type] in the window of [activity], if it shows one. */
fun <T : View> viewIn(activity: Activity, type: Class<T>): T? {
    fun find(v: View): T? = if (type.isInstance(v)) type.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(activity.window.decorView)
}

/** The player of the PlayerView that [activity] shows, if it shows one. */
fun playerIn(activity: Activity): Player? = viewIn(activity, PlayerView::class.java)?.player

/** The player that the activity of [scenario] shows, if it shows one (read on the main thread). */
fun <A : Activity> playerIn(scenario: ActivityScenario<A>): Player? {
    var player: Player? = null
    scenario.onActivity { player = playerIn(it) }
    return player
}

/** A request that a page in a WebView makes for [url], as the WebView hands it to its client. */
fun pageRequest(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = false
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}
