package cz.evnonex.cinema.ui.common

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LibraryScreensTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var users: UserRepository
    private var opened: Movie? = null

    /** This device's library on the stand-in, stored through the app's own repository. */
    @Before fun setUp() {
        TestBackend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        users = UserRepository(context, ApiClient.api, PreferencesManager(context), MediaInfoCache())
        runBlocking {
            // Two favorites, 1001 as a movie and 3001 as a series, which is why the favorites
            // header counts 2.
            users.toggleFavorite(1001, "movie", true)
            users.toggleFavorite(3001, "tv", true)
            // Three titles have progress: 1003 at 1800 of 6000, 1004 at 5900 of 6000, and 3001 at
            // 600 of 2400 on season 2, episode 3. History lists all three; the unfinished list
            // expects 2, leaving out the one watched almost to the end.
            users.saveProgress(1003, "movie", 1800, 6000)
            users.saveProgress(1004, "movie", 5900, 6000)
            users.saveProgress(3001, "tv", 600, 2400, season = 2, episode = 3)
        }
    }

    /**
     * Polls the semantics tree for up to 60 s until a node with exactly this text exists.
     */
    private fun waitForText(text: String) = rule.waitUntil(60_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * onNodeWithText needs exactly one match, so the title must appear once on screen.
     */
    private fun open(title: String) {
        rule.onNodeWithText(title).performClick()
        rule.waitForIdle()
    }

    @Test fun favoritesListTheDevicesFavoritesAndOpenOne() {
        rule.setContent { FavoritesScreen({ movie, _ -> opened = movie }, {}, columns = 3, isTv = false, vm = LibraryViewModel(users)) }
        waitForText("Избранное (2)")
        rule.onNodeWithText("Полярная станция").assertExists()
        open("Город на воде")
        // Both the id and the media type are compared, so a series opened as a movie fails.
        assertEquals(3001 to "tv", opened!!.id to opened!!.mediaType)
    }

    @Test fun historyListsEveryTitleStartedOnThisDevice() {
        rule.setContent { HistoryScreen({ movie, _ -> opened = movie }, {}, columns = 3, isTv = true, vm = LibraryViewModel(users)) }
        waitForText("История просмотра (3)")
        rule.onNodeWithText("Лисья нора").assertExists()
        rule.onNodeWithText("Город на воде").assertExists()
        open("Тихая гавань")
        assertEquals(1003 to "movie", opened!!.id to opened!!.mediaType)
    }

    @Test fun unfinishedLeavesOutWhatWasWatchedToTheEnd() {
        rule.setContent { UnfinishedScreen({ movie, _ -> opened = movie }, {}, columns = 3, isTv = false, vm = LibraryViewModel(users)) }
        waitForText("Досмотреть (2)")
        rule.onNodeWithText("Тихая гавань").assertExists()
        // The series row carries the season and episode saved for it in setUp.
        rule.onNodeWithText("Сезон 2, Серия 3").assertExists()
        rule.onNodeWithText("Лисья нора").assertDoesNotExist()
        open("Город на воде")
        assertEquals(3001 to "tv", opened!!.id to opened!!.mediaType)
    }
}
