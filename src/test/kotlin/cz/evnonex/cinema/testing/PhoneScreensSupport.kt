package cz.evnonex.cinema.testing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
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
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.StreamRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.ui.phone.detail.DetailScreen
import cz.evnonex.cinema.ui.phone.player.PhonePlayerScreen
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.util.PreferencesManager
import cz.evnonex.cinema.util.ThumbnailExtractor
import kotlinx.coroutines.runBlocking
import java.net.URL

/**
 * The phone detail, player and profile tests: a fresh install against a fresh stand-in, view models
 * built from the real repositories (until the app's DI and navigation are on main), and helpers
 * to find, scroll to and tap what a person would.
 */
object PhoneScreens {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var prefs: PreferencesManager
    lateinit var users: UserRepository
    lateinit var movies: MovieRepository
    private lateinit var cache: MediaInfoCache

    fun reset() {
        TestBackend.reset()
        prefs = PreferencesManager(context)
        cache = MediaInfoCache()
        users = UserRepository(context, ApiClient.api, prefs, cache)
        movies = MovieRepository(ApiClient.api, prefs, cache)
    }

    fun detailViewModel() = TvDetailViewModel(movies, users)
    fun playerViewModel() = TvPlayerViewModel(users, StreamRepository(ApiClient.api), movies, ThumbnailExtractor(context))
    fun deviceId(): String = runBlocking { prefs.getOrCreateDeviceId() }

    /** What the stand-in holds for this device, e.g. "favorites" or "history". */
    fun listed(path: String): String = URL(TestBackend.server.baseUrl() + "api/v1/$path?device_id=" + deviceId()).readText()

    /** The detail page, and the player it opens (as the phone navigation does); back returns. */
    class Host(private val tmdbId: Int, private val type: String, private val seekSeconds: Int = 10) {
        val player = mutableStateOf<TvPlayerViewModel?>(null)
        /** Counting this up opens the title's detail anew, as coming to it again from a list does. */
        val visits = mutableIntStateOf(0)
        var view: View? = null

        @Composable
        fun Content() {
            view = LocalView.current
            val playing = remember { mutableStateOf<List<Any?>?>(null) }
            val args = playing.value
            if (args == null) key(visits.intValue) {
                DetailScreen(tmdbId, type, { _, _ -> }, { _, _ -> }, { _, _ -> },
                    { src, s, e, pos, title, year, voice -> playing.value = listOf(src, s, e, pos, title, year, voice) },
                    {}, viewModel = remember { detailViewModel() })
            } else {
                val vm = remember { playerViewModel().also { player.value = it } }
                PhonePlayerScreen(args[0] as PlayerSource, tmdbId, type, args[4] as String? ?: "", args[5] as String? ?: "",
                    args[1] as Int?, args[2] as Int?, args[3] as Long? ?: 0L, args[6] as String?, seekSeconds, "auto",
                    onBack = { playing.value = null }, vm = vm)
            }
        }

        fun exo(): Player? = view?.rootView?.let { find(it) }?.player

        private fun find(v: View): PlayerView? = when (v) {
            is PlayerView -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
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

    fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
        reveal(hasText(text, substring) and hasClickAction())
        onAllNodes(hasText(text, substring) and hasClickAction()).onFirst().performClick()
    }
}
