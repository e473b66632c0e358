/*
 * Tests TvDetailScreen and TvDetailViewModel against TestBackend, using real repositories that
 * setUp builds fresh over ApiClient.api with a shared MediaInfoCache. onPlay stores its six
 * arguments in played, so tests read the source at index 1 and the start time in milliseconds at
 * index 4. key() dispatches key events to the activity on the UI thread, moving focus as a remote
 * does. The tests cover the title text, favorites, seasons and episodes, the resume position,
 * picking and remembering a source, per-episode sources, cast navigation with credits ordered by
 * rating, and an external link button reached with the d-pad.
 */
package cz.evnonex.cinema.ui.tv.detail

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens.await
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.ui.tv.person.TvPersonScreen
import cz.evnonex.cinema.ui.tv.person.TvPersonViewModel
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class TvDetailScreenTest {
    @get:Rule(order = 0) val install = FreshInstall()
    /**
     * An Android compose rule, so that tests can reach the activity to dispatch keys and to
     * inspect the activities it starts.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Read again on each access instead of being cached in a field.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private lateinit var prefs: PreferencesManager
    private lateinit var movies: MovieRepository
    private lateinit var users: UserRepository
    /**
     * Holds the title, source, season, episode, start ms and voice passed to onPlay, in that
     * order; null until something plays.
     */
    private var played: List<Any?>? = null

    @Before fun setUp() {
        prefs = PreferencesManager(context)
        val cache = MediaInfoCache()
        movies = MovieRepository(ApiClient.api, prefs, cache)
        users = UserRepository(context, ApiClient.api, prefs, cache)
    }

    private fun show(tmdbId: Int, type: String, onPersonClick: (Int, String) -> Unit = { _, _ -> }) {
        rule.setContent {
            TvDetailScreen(
                tmdbId = tmdbId, type = type,
                onPlay = { title, source, season, episode, startMs, voice -> played = listOf(title, source, season, episode, startMs, voice) },
                onNavigateToDetail = { _, _ -> }, onPersonClick = onPersonClick, onPlayTrailer = { _, _ -> }, onBack = {},
                detailModel = remember { TvDetailViewModel(movies, users) },
            )
        }
    }

    /**
     * Sends a full down/up pair on the UI thread, then waits for idle so that focus has moved
     * before the next assertion.
     */
    private fun key(code: Int) {
        rule.runOnUiThread {
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        rule.waitForIdle()
    }

    private fun scrollTo(text: String) {
        // Scrolls the first scrollable container until a node with this text is composed and on
        // screen.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
    }

    @Test fun filmShowsTitleYearAndOverview() {
        show(1001, "movie")
        rule.await("Полярная станция (2023)")
        rule.onNodeWithText("Экипаж арктической станции находит подо льдом странный сигнал.").assertExists()
    }

    @Test fun favoriteButtonShowsWhatTheBackendThenReports() {
        show(1001, "movie")
        rule.await("В избранное")
        // The state the screen loads with arrives first, as it does for a person looking at it.
        repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        rule.onNodeWithText("В избранное").performClick()
        rule.await("В избранном")
        // Checks through the repository that the backend recorded the favorite, not just that the
        // label changed.
        rule.waitUntil(60_000) { TestBackend.whileIdling("Reading the favorite") { users.isFavorite(1001, "movie") } }
    }

    @Test fun seriesListsSeasonsAndSwitchingSeasonListsItsEpisodes() {
        show(2001, "tv")
        rule.await("Северный ветер (2022, 2 сезона, 6 серий)")
        // Scrolls the season chips into view; the season 1 episode list is expected to show at the
        // same time.
        scrollTo("Сезон 2")
        rule.await("1. Паром")
        rule.onNodeWithText("Сезон 2").performClick()
        rule.await("1. Возвращение")
        // After the switch, season 1's episodes must be gone, not merely joined by season 2's.
        assertTrue(rule.onAllNodes(hasText("1. Паром")).fetchSemanticsNodes().isEmpty())
    }

    @Test fun watchWithSavedPositionOffersContinueThere() {
        // Saved on the IO dispatcher before showing. 65 s is displayed as 1:05 and must reach
        // onPlay as 65 000 ms.
        runBlocking(Dispatchers.IO) { users.saveProgress(1001, "movie", positionSeconds = 65, durationSeconds = 7080) }
        show(1001, "movie")
        rule.await("Продолжить просмотр · 1:05")
        rule.onNodeWithText("Продолжить просмотр · 1:05").performClick()
        rule.waitUntil(60_000) { played != null }
        assertEquals(65_000L, played!![4])
    }

    @Test fun sourcePickerListsTheBackendsProvidersAndRemembersTheChoice() {
        show(1001, "movie")
        rule.await("Источники")
        rule.onNodeWithText("Источники").performClick()
        // The three provider entries are matched as substrings of their text.
        for (name in listOf("GinCDN", "Collaps", "VidHub")) rule.await(name, substring = true)
        // The remote starts at the first source.
        rule.idleUntil { rule.onAllNodes(hasText("GinCDN", substring = true) and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Collaps", substring = true)).performClick()
        rule.waitUntil(60_000) { played != null }
        // The provider field holds a lower-case id, while the remembered choice checked next is
        // stored under its display name.
        assertEquals("collaps", (played!![1] as PlayerSource).provider)
        // The choice is stored per title and media type.
        rule.idleUntil { runBlocking(Dispatchers.IO) { prefs.getSelectedSource(1001, "movie") } == "Collaps" }
    }

    @Test fun anEpisodePlayedBesideTheSelectedOneLeavesNoSourcesForTheOther() {
        // Built outside composition so the test can call the model directly.
        val model = TvDetailViewModel(movies, users)
        rule.setContent {
            TvDetailScreen(2001, "tv", { _, _, _, _, _, _ -> }, { _, _ -> }, { _, _ -> }, { _, _ -> }, {}, detailModel = model)
        }
        rule.await("Северный ветер (2022, 2 сезона, 6 серий)")
        // Episode 3 becomes the selected episode, and its sources then load.
        rule.runOnUiThread { model.selectEpisode(3) }
        rule.idleUntil { model.uiState.value.sources.isNotEmpty() }
        var source: PlayerSource? = null
        // Episode 2 is played (as a resume would) while episode 3 is selected, then episode 3.
        for (episode in listOf(2, 3)) {
            // Cleared on each round so that the wait below only sees this round's callback.
            source = null
            // Start 0 ms, season 1; the callback keeps only the chosen source.
            rule.runOnUiThread { model.playDirectOrFirst(0L, 1, episode) { _, s, _, _, _, _ -> source = s } }
            rule.idleUntil { source != null }
        }
        // Episode 3's own sources, fetched directly. The last played source must be one of them,
        // so playing episode 2 must not have left its sources in the state.
        val third = runBlocking(Dispatchers.IO) { movies.getPlayerSources(2001, "tv", 1, 3) } as ApiResult.Success
        assertTrue(source in third.data.sources)
    }

    @Test fun castCardOpensThePersonWithFilmographyByRating() {
        // Changing this state swaps the detail screen for the person screen inside one
        // composition.
        var person by mutableStateOf<Int?>(null)
        rule.setContent {
            val id = person
            if (id == null) {
                TvDetailScreen(
                    tmdbId = 1001, type = "movie", onPlay = { _, _, _, _, _, _ -> }, onNavigateToDetail = { _, _ -> },
                    onPersonClick = { personId, _ -> person = personId }, onPlayTrailer = { _, _ -> }, onBack = {},
                    detailModel = remember { TvDetailViewModel(movies, users) },
                )
            } else {
                TvPersonScreen(id, "", onNavigateToDetail = { _, _ -> }, onBack = {}, viewModel = remember { TvPersonViewModel(movies) })
            }
        }
        rule.await("Полярная станция (2023)")
        scrollTo("Анна Ветрова")
        rule.onNodeWithText("Анна Ветрова").performClick()
        rule.await("Фильмография (по рейтингу IMDb)")
        // The id that the clicked cast card passed to onPersonClick.
        assertEquals(501, person)
        // The backend's credits, in the order the app is meant to show them: best rated first.
        val expected = runBlocking(Dispatchers.IO) { ApiClient.api.getPersonCredits(501) }.movies
            .sortedByDescending { it.voteAverage ?: 0.0 }.map { it.displayTitle }
        rule.await(expected.first())
        // Cards laid out (the grid composes what fits on screen) stand in that order, row by row.
        val shown = expected.mapNotNull { title ->
            rule.onAllNodes(hasText(title)).fetchSemanticsNodes().firstOrNull()?.positionInRoot?.let { it.y * 10_000 + it.x }
        }
        // At least three laid-out cards, so that the order check compares more than a trivial
        // pair.
        assertTrue(shown.size >= 3)
        // The list equals its sorted copy only if the cards stand in rating order.
        assertEquals(shown.sorted(), shown)
    }

    // Robolectric measures text narrower than a TV's fonts: at this width the buttons overflow their row,
    // as they do at 960 dp on a TV.
    @Test @Config(qualifiers = "w640dp-h360dp-xhdpi")
    fun theRemoteReachesHdrezkaFromWatchAndItOpensTheTitlesPage() {
        show(1001, "movie")
        rule.await("HDRezka")
        // The watch button holds the initial focus, which is where the four right presses start.
        rule.idleUntil { rule.onAllNodes(hasText("Просмотр") and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // Right moves along Источники, В избранное and Трейлер to the last button of the row.
        repeat(4) { key(KeyEvent.KEYCODE_DPAD_RIGHT) }
        // hasClickAction picks the button node rather than some other text carrying the same
        // label.
        rule.onNode(hasText("HDRezka") and hasClickAction()).assertIsFocused()
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Robolectric records the intent the click starts instead of launching anything.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://hdrezka.example/video/51001.html", intent.dataString)
    }
}
