package cz.evnonex.cinema.testing

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.ui.phone.detail.DetailScreen
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.util.PreferencesManager
import java.net.URL

/**
 * The phone detail, player and profile tests: a fresh install against a fresh stand-in (after
 * [FreshInstall]), the app's repositories, and helpers to find, scroll to and tap what a person would.
 */
object PhoneScreens {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var prefs: PreferencesManager
    lateinit var users: UserRepository
    lateinit var movies: MovieRepository
    private lateinit var cache: MediaInfoCache

    fun reset() {
        prefs = PreferencesManager(context)
        cache = MediaInfoCache()
        users = UserRepository(context, ApiClient.api, prefs, cache)
        movies = MovieRepository(ApiClient.api, prefs, cache)
    }

    fun detailViewModel() = TvDetailViewModel(movies, users)
    fun deviceId(): String = TestBackend.whileIdling("Reading the device id") { prefs.getOrCreateDeviceId() }

    /** What the stand-in holds for this device, e.g. "favorites" or "history". */
    fun listed(path: String): String = URL(TestBackend.server.baseUrl() + "api/v1/$path?device_id=" + deviceId()).readText()

    /** The detail page of a title, as the phone navigation shows it. */
    class Host(private val tmdbId: Int, private val type: String) {
        @Composable
        fun Content() = DetailScreen(tmdbId, type, { _, _ -> }, { _, _ -> }, { _, _ -> }, { _, _, _, _, _, _, _ -> }, {},
            viewModel = remember { detailViewModel() })
    }

    /** Waits for a node, scrolling lists to it when it is not composed or not in view yet. */
    fun ComposeTestRule.reveal(matcher: SemanticsMatcher) {
        try {
            idleUntil {
                if (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
                    val lists = onAllNodes(hasScrollToNodeAction())
                    for (i in lists.fetchSemanticsNodes().indices) runCatching { lists[i].performScrollToNode(matcher) }
                }
                onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: ComposeTimeoutException) {
            // The screen as it stood goes to the output, to tell where the app was.
            val roots = onAllNodes(isRoot())
            for (i in roots.fetchSemanticsNodes().indices) println(roots[i].printToString(Int.MAX_VALUE))
            throw e
        }
        runCatching { onAllNodes(matcher).onFirst().performScrollTo() }
    }

    fun ComposeTestRule.see(text: String, substring: Boolean = false) = reveal(hasText(text, substring))

    /**
     * Waits for a text without scrolling any list: for a dialog, or for an item that is loading
     * (scrolling away from it would take it out of the composition).
     */
    fun ComposeTestRule.await(text: String, substring: Boolean = false) =
        idleUntil { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Puts off the stand-in's newer release, which the app offers at its start. */
    fun ComposeTestRule.putOffUpdate() {
        await("Позже")
        tap("Позже")
    }

    fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
        reveal(hasText(text, substring) and hasClickAction())
        onAllNodes(hasText(text, substring) and hasClickAction()).onFirst().performClick()
    }
}
