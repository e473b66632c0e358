/*
 * Drives `TvPlayerScreen` under Robolectric with one `TvPlayerViewModel` built on repositories
 * over `ApiClient.api` and `TestBackend`. Each test resolves a `PlayerSource` through
 * `getPlayerSources`, composes the screen with `play`, and waits until the activity's ExoPlayer
 * has a media item. It then sends remote keys to the activity. Checks cover the playing URL, view
 * model state, rows stored by the backend, requests the backend served, or pixels drawn in the
 * window. The main clock is advanced by hand, so every key press is followed by one frame and
 * waits go through `idleUntil`.
 */
package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.StreamRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.testing.pageRequest
import cz.evnonex.cinema.testing.playerIn
import cz.evnonex.cinema.testing.viewIn
import cz.evnonex.cinema.util.PreferencesManager
import cz.evnonex.cinema.util.ThumbnailExtractor
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class TvPlayerScreenTest {
    /**
     * Order 0 makes `FreshInstall` run around the compose rule, so the install state is prepared
     * before the activity starts.
     */
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * `lazy` defers creation to first use inside a test, after the rules have run.
     */
    private val prefs by lazy { PreferencesManager(context) }
    /**
     * One cache is passed to both `movies` and `users`, so they share what it holds.
     */
    private val cache = MediaInfoCache()
    private val movies by lazy { MovieRepository(ApiClient.api, prefs, cache) }
    private val users by lazy { UserRepository(context, ApiClient.api, prefs, cache) }
    /**
     * The tests read `model` directly, and `remember { model }` in `play` hands the screen this
     * same instance.
     */
    private val model by lazy { TvPlayerViewModel(users, StreamRepository(ApiClient.api), movies, ThumbnailExtractor(context)) }
    /**
     * Counts calls to the screen's `onBack`; the back-key test expects it to change only on the
     * third back press.
     */
    private var left = 0

    /**
     * Runs the request on `Dispatchers.IO`. The cast fails on a non-success result, and `first`
     * throws when no source has that provider.
     */
    private fun source(type: String, id: Int, provider: String, season: Int? = null, episode: Int? = null): PlayerSource =
        (runBlocking(Dispatchers.IO) { movies.getPlayerSources(id, type, season, episode) } as ApiResult.Success).data.sources.first { it.provider == provider }

    /** The player of a title until [shown] turns false. */
    private fun play(source: PlayerSource, type: String, id: Int, season: Int? = null, episode: Int? = null, seekSeconds: Int = 10): () -> Unit {
        // Compose state, so setting it false from the returned lambda drops the screen at the next
        // recomposition, which is how a test leaves the player.
        var shown by mutableStateOf(true)
        // The player's clocks and tickers run forever, so frames are advanced by hand.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            if (shown) {
                TvPlayerScreen(
                    source, id, type, "Фильм", "", season, episode, 0L, null, seekSeconds, "auto",
                    onBack = { left++ }, viewModel = remember { model },
                )
            }
        }
        return { shown = false }
    }

    private fun exo() = playerIn(rule.activity)

    /**
     * Null until ExoPlayer holds a media item with a local configuration; tests wait on this as
     * the sign that a stream was chosen.
     */
    private fun playingUrl(): String? = exo()?.currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * Down and up are dispatched on the UI thread. One frame is then advanced by hand so the
     * composition sees the key.
     */
    private fun key(code: Int) {
        rule.runOnUiThread {
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        rule.mainClock.advanceTimeByFrame()
    }

    /**
     * The `collaps` source of 1001 has no direct stream, so the URL played and its Referer header
     * must come from `TestBackend`'s resolution.
     */
    @Test fun sourceWithoutDirectStreamIsResolvedByTheBackend() {
        play(source("movie", 1001, "collaps"), "movie", 1001)
        rule.idleUntil { playingUrl() != null }
        val base = TestBackend.server.baseUrl()
        assertEquals(base + "media/movie-1001.wav", playingUrl())
        assertEquals(mapOf("Referer" to base), model.streamHeaders)
    }

    @Test fun playingThenLeavingSavesAHistoryRowWithThePosition() {
        // With a 2 s step, one right press followed by centre moves playback at least 1 s along.
        val leave = play(source("movie", 1001, "gincdn"), "movie", 1001, seekSeconds = 2)
        rule.idleUntil { playingUrl() != null }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_CENTER) // commits the seek and plays on
        // Pausing stops the position, so the value read next is the one the history row must
        // carry.
        key(KeyEvent.KEYCODE_MEDIA_PAUSE)
        val position = exo()!!.currentPosition
        assertTrue(position >= 1_000L)
        leave()
        // Polls the history until a row appears, since saving happens after the screen leaves
        // composition.
        rule.idleUntil { TestBackend.whileIdling("Reading the history") { (users.getHistory() as? ApiResult.Success)?.data.orEmpty().isNotEmpty() } }
        val row = TestBackend.whileIdling("Reading the history") { ApiClient.api.getHistory(users.deviceId()) }.single()
        assertEquals(1001, row.tmdbId)
        // The row stores whole seconds, so a position of 2,345 ms must be saved as 2.
        assertEquals(position / 1000, row.positionSeconds)
        assertNull(row.seasonNumber)
    }

    @Test fun remoteKeysSeekByTheConfiguredStepAndTheNumberKeysByTheirAmounts() {
        play(source("movie", 1001, "gincdn"), "movie", 1001, seekSeconds = 20)
        rule.idleUntil { playingUrl() != null }
        val steps = listOf(
            KeyEvent.KEYCODE_DPAD_RIGHT to 20_000L, KeyEvent.KEYCODE_DPAD_RIGHT to 20_000L, KeyEvent.KEYCODE_DPAD_LEFT to -20_000L,
            KeyEvent.KEYCODE_3 to 15_000L, KeyEvent.KEYCODE_6 to 180_000L, KeyEvent.KEYCODE_9 to 300_000L,
            KeyEvent.KEYCODE_1 to -15_000L, KeyEvent.KEYCODE_4 to -180_000L, KeyEvent.KEYCODE_7 to -300_000L,
        )
        // `target` starts at the current position and adds each key's step, so each assertion
        // checks a running total on the pending seek target. The nine steps sum to +20 s. The
        // lowest point after the start is +20 s, so no clamping at zero is exercised.
        var target = exo()!!.currentPosition
        for ((code, step) in steps) {
            key(code)
            target += step
            assertEquals(target, model.uiState.value.seekTargetMs)
        }
    }

    @Test fun backClosesTheMenuThenTheControlsThenThePlayer() {
        play(source("movie", 1001, "gincdn"), "movie", 1001)
        rule.idleUntil { playingUrl() != null }
        key(KeyEvent.KEYCODE_MENU)
        // One "Качество" node means the menu is open. Two means its quality list is open as well.
        rule.idleUntil { rule.onAllNodes(hasText("Качество")).fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Качество").performClick()
        rule.idleUntil { rule.onAllNodes(hasText("Качество")).fetchSemanticsNodes().size == 2 }
        // Each back press closes one layer (list, then menu) without calling `onBack`. Only the
        // third back press reaches `left`.
        key(KeyEvent.KEYCODE_BACK)
        rule.idleUntil { rule.onAllNodes(hasText("Качество")).fetchSemanticsNodes().size == 1 }
        key(KeyEvent.KEYCODE_BACK)
        rule.idleUntil { rule.onAllNodes(hasText("Качество")).fetchSemanticsNodes().isEmpty() }
        assertEquals(0, left)
        key(KeyEvent.KEYCODE_BACK)
        assertEquals(1, left)
    }

    @Test fun episodeKeyMovesToTheNextEpisodeAcrossTheSeasonEnd() {
        play(source("tv", 2001, "gincdn", 1, 3), "tv", 2001, 1, 3)
        // Two seasons, with season 1 having episodes 1–3, makes e3 the season's last, so the next
        // episode must come from season 2.
        rule.idleUntil { model.seasons.value.size == 2 && model.episodeNumbers.value == listOf(1, 2, 3) }
        assertTrue(playingUrl()!!.endsWith("tv-2001-s1e3.wav"))
        key(KeyEvent.KEYCODE_CHANNEL_UP)
        rule.idleUntil { playingUrl()?.endsWith("tv-2001-s2e1.wav") == true }
    }

    @Test fun hlsStreamThatThePageSnifferFindsIsPlayedWithItsKey() {
        val hls = source("movie", 1001, "gincdn").hlsUrl!!
        // A page the backend cannot resolve: the player loads it and takes the stream that it requests.
        play(source("movie", 1001, "collaps").copy(rawUrl = "https://elsewhere.example/embed/movie/1001"), "movie", 1001)
        rule.idleUntil { viewIn(rule.activity, WebView::class.java) != null }
        val page = viewIn(rule.activity, WebView::class.java)!!
        // Handing the `WebView` client a request for the HLS URL acts as the page fetching it,
        // which the screen must pick up as the stream to play.
        shadowOf(page).webViewClient.shouldInterceptRequest(page, pageRequest(hls))
        rule.idleUntil { playingUrl() == hls }
        // ExoPlayer's HLS module fetched a variant playlist and the AES-128 key of its segments.
        fun served(file: String) = listOf("v1", "v2").sumOf { TestBackend.server.referers("/media/hls/movie-1001/$it/$file").size }
        // `referers` lists requests the backend recorded per path. Either variant counts, since
        // the player picks one of `v1` or `v2`.
        rule.idleUntil { served("index.m3u8") > 0 && served("key.bin") > 0 }
        // ... and plays what its segments hold: the whole 15.5 s of the playlists, with no error.
        val exo = exo()!!
        // Waits for any settled outcome so the next line can assert there was no error rather than
        // time out.
        rule.idleUntil { exo.playerError != null || exo.playbackState == Player.STATE_READY || exo.playbackState == Player.STATE_ENDED }
        assertNull(exo.playerError)
        // The duration is allowed to differ by 100 ms from 15.5 s.
        assertEquals(15_500.0, exo.duration.toDouble(), 100.0)
    }

    /**
     * NATIVE graphics make `window.draw` produce real pixels for the colour check.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun seekShowsThePreviewFrameOfTheTargetInTheCentreCard() {
        // The host's part: the frame that decoding any segment of the stand-in's HLS stream gives
        // (segments lie beside the variant playlists and carry the master playlist's query).
        val source = source("movie", 1001, "gincdn")
        val frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
        // Registers the magenta frame for all eight segments (two variants, four each). The frames
        // are keyed by the cache path `hls_thumbs/seg_<url.hashCode()>.ts`, so this test fixes how
        // the extractor names cached segments.
        for (variant in 1..2) for (n in 0..3) {
            // The segment URL replaces `index.m3u8` and its query with `v<variant>/seg<n>.m4s` and
            // puts the master URL's query back after `?`.
            val url = source.hlsUrl!!.substringBefore("index.m3u8") + "v$variant/seg$n.m4s?" + source.hlsUrl!!.substringAfter('?')
            ShadowMediaMetadataRetriever.addFrame(File(context.cacheDir, "hls_thumbs/seg_${url.hashCode()}.ts").absolutePath, -1L, frame)
        }
        play(source, "movie", 1001, seekSeconds = 1)
        rule.idleUntil { playingUrl() != null }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Frames are held while the preview loads after its 120 ms pause (the seek commits itself 2 s later), then the strip is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        rule.idleUntil { model.uiState.value.seekThumbnail != null }
        // Sixty frames are advanced by hand so the strip with the loaded thumbnail is composed and
        // drawn before the capture.
        repeat(60) { rule.mainClock.advanceTimeByFrame() }
        // The centre card lies midway between the side cards' labels.
        val left = rule.onNodeWithText("−10s").fetchSemanticsNode().boundsInWindow.center
        val right = rule.onNodeWithText("+10s").fetchSemanticsNode().boundsInWindow.center
        val window = rule.activity.window.decorView
        val drawn = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        // Samples at the x midway between the two labels and at the left label's y.
        assertEquals(Color.MAGENTA, drawn.getPixel(((left.x + right.x) / 2).toInt(), left.y.toInt()))
    }
}
