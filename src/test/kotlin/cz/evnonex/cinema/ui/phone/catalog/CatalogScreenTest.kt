package cz.evnonex.cinema.ui.phone.catalog

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w800dp-h1000dp")
class CatalogScreenTest {
    @get:Rule val rule = createComposeRule()
    @Before fun setUp() { TestBackend.reset() }

    private fun await(text: String) = rule.waitUntil(60_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test fun catalog() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val vm = CatalogViewModel(MovieRepository(ApiClient.api, PreferencesManager(ctx), MediaInfoCache()))
        var clicked = ""
        TestBackend.server.pageSize(2)
        rule.setContent { CatalogScreen("movies", { id, t -> clicked = "$id/$t" }, {}, vm) }
        await("Полярная станция")
        rule.onNodeWithText("Россия").performClick()
        rule.onNodeWithText("Драма").performClick()
        await("Последний трамвай")
        // This title was in the unfiltered list and has to leave it once the filters apply; the
        // test waits, since the old list may still show for a while.
        rule.waitUntil(60_000) { gone("Код Ориона") }
        await("Сбросить фильтры")
        rule.onNodeWithText("Последний трамвай").performClick()
        TestBackend.server.pageSize(20)
        // 1006 is the id of the filtered title that was tapped, and it opens as a movie.
        assertEquals("1006/movie", clicked)
    }
}
