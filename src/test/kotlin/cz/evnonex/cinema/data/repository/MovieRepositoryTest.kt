/*
 * Drives MovieRepository and StreamRepository through Retrofit against TestBackend's server, which
 * is reset before each test. It checks what the repositories shape from the answers: shelf
 * previews against full shelves, detail caching keyed by media type and id, season episodes,
 * person filmographies, search and discover filters, and player sources resolved to a direct
 * stream. Results come wrapped in ApiResult. The data helper casts them to Success, so an
 * unexpected Error fails with a ClassCastException instead of an assertion message.
 */
package cz.evnonex.cinema.data.repository

import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalogue jobs through MovieRepository/StreamRepository as the app builds them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MovieRepositoryTest {
    /**
     * The test builds the cache itself and passes it into the repository, so it can inspect what
     * getMovieDetail stores.
     */
    private lateinit var cache: MediaInfoCache
    private lateinit var repo: MovieRepository

    @Before
    fun setUp() {
        TestBackend.reset()
        cache = MediaInfoCache()
        // ApiClient.api is read only after reset has called ApiClient.init, which is why the
        // repository is built after the reset.
        repo = MovieRepository(ApiClient.api, PreferencesManager(ApplicationProvider.getApplicationContext()), cache)
    }

    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    @Test
    fun shelvesShowAPreviewAndTheShelfHoldsAll() = runBlocking {
        val trending = repo.getShelves().data().first { it.id == "trending" }
        // A shelf from getShelves is a preview: ten items with hasMore set. getShelfDetail returns
        // all thirteen, and the preview must equal its first ten in order.
        assertEquals(true, trending.hasMore)
        assertEquals(10, trending.movies.size)
        val all = repo.getShelfDetail("trending").data()
        assertEquals(13, all.items.size)
        assertEquals(trending.items, all.items.take(10))
        // An unknown shelf id comes back as ApiResult.Error carrying the HTTP status 404.
        assertEquals(404, (repo.getShelfDetail("nope") as ApiResult.Error).code)
    }

    @Test
    fun detailSeasonAndPerson() = runBlocking {
        // Film 2001 and series 2001 share the id: the type keeps them apart, in the request and in the cache.
        val series = repo.getMovieDetail("series", 2001).data()
        assertTrue(series.isTV)
        assertEquals("Северный ветер", series.displayTitle)
        assertEquals(52001, series.ids.hdrezkaId)
        assertTrue(series.castList.any { it.name.isNotBlank() && it.role == "Детектив Айла Грант" })
        val film = repo.getMovieDetail("movie", 2001).data()
        assertEquals("Смотритель маяка", film.displayTitle)
        // Cache keys are "<type>:<id>". A request made with "series" is stored under "tv", so the
        // two requests for id 2001 give "movie:2001" and "tv:2001".
        assertEquals(listOf("movie:2001", "tv:2001"), cache.map.keys.sorted())
        assertEquals("Северный ветер", cache.map["tv:2001"]!!.title)

        // The season number is taken from the detail rather than hard-coded, so it follows
        // whatever seasons the backend lists.
        val season = repo.getSeason("tv", 2001, series.seasonNumbers.first()).data()
        assertEquals(listOf(1, 2, 3), season.episodes!!.map { it.episodeNumber }.take(3))
        assertEquals("Паром", season.episodes!!.first().name)

        val person = repo.getPersonFilmography(501).data()
        assertEquals("Анна Ветрова", person.person.name)
        assertTrue(person.person.ageText!!.startsWith("("))
        // The exact age text is pinned for a person with a death date: the age in years and the
        // date, in parentheses.
        assertEquals("(70 лет · умер(ла) 2021-02-14)", repo.getPersonFilmography(507).data().person.ageText)
        // Every credit once, best rated first.
        val votes = person.movies.map { it.voteAverage!! }
        // A descending sort leaves the list unchanged only if the filmography is already ordered
        // by vote average, highest first.
        assertEquals(votes.sortedDescending(), votes)
        assertEquals(6, person.movies.size)
    }

    @Test
    fun searchAndDiscoverWithFilters() = runBlocking {
        assertEquals(setOf(1001, 1002), repo.search("полярная").data().map { it.id }.toSet())
        val sciFi = repo.discover(mediaType = "movie", genres = "878", years = "2020-2029", countries = "US").data()
        assertEquals(listOf(1007, 1002, 1001), sciFi.map { it.id })
        val newest = repo.discover(mediaType = "movie", sort = "release_date.desc", genres = "878", years = "2020-2029", countries = "US").data()
        // The same three ids as the default order, reordered by release_date.desc.
        assertEquals(listOf(1002, 1007, 1001), newest.map { it.id })
        assertEquals(listOf(1006), repo.discover(mediaType = "movie", years = "до 2000").data().map { it.id })
        assertTrue(repo.discover(mediaType = "tv", countries = "RU").data().all { it.isTv })
        // A page past the end of the results is an empty list, not an Error.
        assertEquals(emptyList<Any>(), repo.discover(mediaType = "movie", page = 2).data())
    }

    @Test
    fun playerSourcesAndDirectStream() = runBlocking {
        val streams = StreamRepository(ApiClient.api)
        val sources = repo.getPlayerSources(2001, "tv", 1, 2).data().sources
        assertEquals(listOf("gincdn", "collaps", "vidhub"), sources.map { it.provider })
        val raw = sources.first { it.provider == "collaps" }.rawUrl!!
        // resolveDirect takes the source's raw URL with the episode coordinates. It returns a
        // stream URL on the test server and request headers that include Referer.
        val direct = streams.resolveDirect(url = raw, season = 1, episode = 2)!!
        assertTrue(direct.streamUrl!!, direct.streamUrl!!.startsWith(TestBackend.server.baseUrl()))
        assertTrue(direct.headers.containsKey("Referer"))
        // A source the backend cannot resolve gives null.
        assertNull(streams.resolveDirect("https://nowhere.example/video/movie/1", null, null))
    }
}
