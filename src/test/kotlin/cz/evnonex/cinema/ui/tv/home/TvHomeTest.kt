/*
 * Composes TvHomeScreen and, once its more card reports a shelf, swaps to TvCategoryScreen for
 * that shelf inside the same composition. Both screens use one MovieRepository against
 * TestBackend. The callbacks record which title was opened and which shelf was chosen. With them
 * the test checks that the rows load, that a card opens its own id and type, and that the category
 * grid lists the whole shelf, including titles beyond the home row.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Home shelves and the "more" card's category grid against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h1200dp-television")
class TvHomeTest {
    @get:Rule val rule = createComposeRule()

    /**
     * True when at least one node's text contains the given text.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Counts clickable nodes whose text equals one of the two type labels; each title card carries
     * one of them.
     */
    private fun cards() = rule.onAllNodes(hasClickAction() and (hasText("Фильм") or hasText("Сериал"))).fetchSemanticsNodes().size

    @Test
    fun rowsFromTheBackendAndTheMoreCardOpensTheWholeShelf() {
        // Reset before the repository is built, so the rows come from a fresh backend.
        TestBackend.reset()
        val repository = MovieRepository(ApiClient.api, PreferencesManager(ApplicationProvider.getApplicationContext()), MediaInfoCache())
        var shelf by mutableStateOf<Pair<String, String>?>(null)
        var opened: Pair<Int, String>? = null
        rule.setContent {
            val s = shelf
            if (s == null) {
                // The seventh callback receives the shelf id and title from the more card; setting
                // shelf swaps the screen.
                TvHomeScreen({ id, type -> opened = id to type }, {}, {}, {}, {}, {}, { id, title -> shelf = id to title }, TvHomeViewModel(repository))
            } else {
                TvCategoryScreen(s.first, s.second, { id, type -> opened = id to type }, {}, TvCategoryViewModel(repository))
            }
        }
        rule.waitUntil(60_000) { shown("Выбор редакции") }
        assertTrue(listOf("В тренде", "Новинки", "Фильмы", "Сериалы").all(::shown))
        // First clickable match, since a title can appear in several rows.
        rule.onAllNodes(hasText("Северный ветер", substring = true) and hasClickAction()).onFirst().performClick()
        assertEquals(2001 to "tv", opened)

        // The trending row holds 10 of its 13 titles and ends with the "more" card.
        rule.onAllNodes(hasScrollToKeyAction())[1].performScrollToKey("more_trending")
        rule.onAllNodes(hasText("ТОП-200") and hasClickAction()).onFirst().performClick()
        // All 13 trending titles, 3 more than the home row holds.
        rule.waitUntil(60_000) { cards() == 13 }
        assertEquals("trending" to "В тренде", shelf)
        rule.onNode(hasText("Лисья нора", substring = true) and hasClickAction()).performClick()
        // A title opened from the category grid reports its id and type through the same callback
        // as home.
        assertEquals(1004 to "movie", opened)
    }
}
