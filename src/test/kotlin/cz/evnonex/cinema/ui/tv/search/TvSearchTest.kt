/*
 * Tests `TvSearchScreen` with a `TvSearchViewModel` over `MovieRepository` and `TestBackend`.
 * `@Before` resets the backend and composes the screen. Its click callback records the opened id
 * and type in `opened`. Cards are found as clickable nodes labelled "Фильм" or "Сериал", and
 * titles are taken from their other texts. Every wait polls the semantics tree for up to 60 s, as
 * the grid fills asynchronously. The tests cover the minimum query length and text search, the
 * sort and filter chips with reset, and two titles that share an id.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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

/** TV search and catalogue filters against the backend stand-in (default countries leave out CZ and JP). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h1200dp-television")
class TvSearchTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Holds the id and type of the last opened card; null until a card is clicked.
     */
    private var opened: Pair<Int, String?>? = null

    @Before
    fun start() {
        TestBackend.reset()
        val vm = TvSearchViewModel(MovieRepository(ApiClient.api, PreferencesManager(ApplicationProvider.getApplicationContext()), MediaInfoCache()))
        rule.setContent { TvSearchScreen(onMovieClick = { movie, type -> opened = movie.id to type }, onBack = {}, viewModel = vm) }
    }

    /**
     * Matches by substring on clickable nodes, so a card whose text includes the title counts.
     */
    private fun shown(title: String) = rule.onAllNodes(hasText(title, substring = true) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
    /**
     * Each card's texts in tree order. A card is any clickable node carrying one of the two type
     * labels.
     */
    private fun cards() = rule.onAllNodes(hasClickAction() and (hasText("Фильм") or hasText("Сериал"))).fetchSemanticsNodes()
        .map { node -> node.config[androidx.compose.ui.semantics.SemanticsProperties.Text].map { it.text } }
    /**
     * `waitUntil` fails the test if the condition stays false for 60 s.
     */
    private fun waitFor(what: () -> Boolean) = rule.waitUntil(60_000) { what() }
    /**
     * `onFirst` picks the first of several clickable nodes with the same text and fails when none
     * exists.
     */
    private fun chip(text: String): SemanticsNodeInteraction = rule.onAllNodes(hasText(text) and hasClickAction()).onFirst()
    /** Card titles in grid order (row by row). */
    private fun titles() = cards().map { texts -> texts.first { it != "Фильм" && it != "Сериал" && !it.matches(Regex("[0-9.,]+")) } }

    @Test
    @OptIn(ExperimentalTestApi::class)
    fun wordFindsTitlesAndOneLetterDoesNotSearch() {
        // Eleven cards is the full catalogue, so later waits for 11 mean no search or filter is in
        // effect.
        waitFor { cards().size == 11 }
        rule.onNode(hasText("Поиск по названию", substring = true)).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("ж")
        // Past the 300 ms debounce and a backend answer: a search would have emptied the grid.
        runCatching { rule.waitUntil(3_000) { cards().size != 11 } }
        // The grid must still hold all eleven cards after the wait above, showing that one letter
        // did not search.
        assertEquals(11, cards().size)
        rule.onNode(hasSetTextAction()).performTextReplacement("маяк")
        waitFor { cards().size == 1 }
        assertEquals(listOf("Смотритель маяка"), titles())
        // While editing, up from a card of the first row comes back to the text field.
        rule.onNode(hasText("Смотритель маяка", substring = true) and hasClickAction()).requestFocus().performKeyInput { pressKey(Key.DirectionUp) }
        // Up from the first row's card must move focus back to the text field.
        rule.onNode(hasSetTextAction()).assertIsFocused()
        // One letter left: the catalogue comes back.
        rule.onNode(hasSetTextAction()).performTextReplacement("м")
        // Shrinking the query to one letter must bring back the whole catalogue.
        waitFor { cards().size == 11 }
    }

    @Test
    fun filtersNarrowSortOrdersAndResetBringsAllBack() {
        waitFor { cards().size == 11 }
        // The default order, which the rating sort later restores.
        assertEquals(listOf("Северный ветер", "Последний трамвай", "Кухня на углу"), titles().take(3))
        chip("↕ Популярные").performClick()
        waitFor { titles().firstOrNull() == "Полярная станция" }
        assertEquals(listOf("Полярная станция", "Код Ориона", "Тихая гавань"), titles().take(3))
        chip("↕ Рейтинг").performClick()
        waitFor { titles().firstOrNull() == "Северный ветер" }

        chip("Сериалы").performClick()
        // `isNotEmpty` guards the check, since `all` is true for an empty grid.
        waitFor { cards().isNotEmpty() && cards().all { "Сериал" in it } }
        assertEquals(setOf("Северный ветер", "Город на воде", "Звёздный патруль", "Кухня на углу"), titles().toSet())

        // A second click on "Сериалы" turns that filter off, so films return in the drama set
        // below.
        chip("Сериалы").performClick()
        chip("Драмы").performClick()
        waitFor { titles().toSet() == setOf("Северный ветер", "Последний трамвай", "Тихая гавань", "Город на воде", "Смотритель маяка") }
        chip("2020").performClick()
        // "2020" narrows the drama results to a single title.
        waitFor { titles() == listOf("Смотритель маяка") }

        chip("✕ Сброс фильтров").performClick()
        waitFor { cards().size == 11 }

        // Anime with the default countries asks the backend for Japanese titles too (the default set leaves JP out).
        chip("Аниме").performClick()
        // "Сад камней" is the only title the Anime filter leaves.
        waitFor { titles() == listOf("Сад камней") }
    }

    @Test
    fun filmAndSeriesWithTheSameIdBothShowAndOpen() {
        waitFor { shown("Смотритель маяка") && shown("Северный ветер") }
        rule.onNode(hasText("Северный ветер", substring = true) and hasClickAction()).performClick()
        assertEquals(2001 to "tv", opened)
        rule.onNode(hasText("Смотритель маяка", substring = true) and hasClickAction()).performClick()
        assertEquals(2001 to "movie", opened)
    }
}
