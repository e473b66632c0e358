/*
 * Exercises UserRepository against TestBackend's server, with a MovieRepository that shares the
 * same MediaInfoCache and PreferencesManager. This lets each test check both the server's answers
 * and what lands in local preferences. The tests cover device registration and activation, family
 * joining, favorites, watch history and resume choice, cloud backups, the MyShows sync, and
 * account deletion. setUp resets the backend, the DataStore and the device token, so every test
 * starts as a fresh install.
 */
package cz.evnonex.cinema.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.RegisterRequest
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The per-device jobs through UserRepository as the app builds it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private lateinit var prefs: PreferencesManager
    private lateinit var movies: MovieRepository
    private lateinit var users: UserRepository

    @Before
    fun setUp() {
        TestBackend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cache = MediaInfoCache()
        prefs = PreferencesManager(context)
        movies = MovieRepository(ApiClient.api, prefs, cache)
        users = UserRepository(context, ApiClient.api, prefs, cache)
    }

    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    @Test
    fun accessRequestStaysPendingAndAPinIsRefused() = runBlocking {
        // Registration stores the device token in both ApiClient and preferences. It keeps only
        // the digits of the family code, and exactly nine of them must remain.
        val sent = users.registerDevice(email = "anna@example.org", phone = "+420 777 000 111", fullName = "Анна").data()
        assertEquals("pending", sent.status)
        assertEquals(sent.familyCode!!.filter(Char::isDigit), prefs.familyCode.first())
        assertEquals(9, prefs.familyCode.first().length)
        assertTrue(ApiClient.deviceToken.isNotBlank())
        assertEquals(ApiClient.deviceToken, prefs.getDeviceToken())

        // Checking the status stores the email locally, yet the device stays not activated while
        // the status is pending.
        val status = users.checkAuthStatus().data()
        assertEquals("pending", status.status)
        assertEquals("anna@example.org", prefs.email.first())
        assertFalse(prefs.isActivated.first())

        // A PIN for a pending device is refused with 403, and the activation flag stays false.
        val pin = users.activate("12-34-56") as ApiResult.Error
        assertEquals(403, pin.code)
        assertTrue(pin.message, pin.message.contains("Неверный PIN-код"))
        assertFalse(prefs.isActivated.first())
    }

    @Test
    fun familyJoinWaitsForTheOwner() = runBlocking {
        // A second device registered straight through the API supplies the owner's code, which is
        // then formatted in 3-3-3 groups; for example "123456789" becomes "123-456-789".
        val owner = ApiClient.api.register(RegisterRequest("111-222-333")).familyCode!!
        val formatted = "${owner.take(3)}-${owner.substring(3, 6)}-${owner.takeLast(3)}"
        // A family code stored beforehand is cleared once the join is pending approval, as the
        // empty string below shows.
        prefs.setFamilyCode("999888777")
        val join = users.joinFamily(formatted).data()
        assertEquals("pending_approval", join.status)
        assertEquals(false, join.isApproved)
        assertEquals("", prefs.familyCode.first())
        assertFalse(prefs.isActivated.first())
        assertTrue(prefs.getDeviceToken().isNotBlank())
    }

    @Test
    fun favoritesAddCheckListRemove() = runBlocking {
        // Loading the detail first puts the title into the shared cache before the favorite is
        // added.
        movies.getMovieDetail("tv", 3001)
        // The favorite is added with the type "series" but found with "tv". The same id as "movie"
        // is a different item.
        assertEquals(true, users.toggleFavorite(3001, "series", true).data().isFavorite)
        assertTrue(users.isFavorite(3001, "tv"))
        assertFalse(users.isFavorite(3001, "movie"))
        val listed = users.getFavorites().data().single()
        assertEquals(3001, listed.id)
        assertTrue(listed.isTv)
        assertEquals("Город на воде", listed.displayTitle)
        assertEquals(false, users.toggleFavorite(3001, "tv", false).data().isFavorite)
        assertFalse(users.isFavorite(3001, "tv"))
        assertEquals(emptyList<Any>(), users.getFavorites().data())
    }

    @Test
    fun historyResumesAFilmAndAnEpisode() = runBlocking {
        // Position and duration are in seconds: 600 of 6000 gives the progressPercent of 0.1
        // checked below.
        users.saveProgress(1001, "movie", 600, 6000, sourceName = "GinCDN")
        users.saveProgress(2001, "tv", 100, 2000, season = 1, episode = 2, provider = "collaps", sourceName = "Collaps", voiceName = "Дубляж")

        val history = users.getHistory().data()
        // History lists the newest row first: 2001 was saved after 1001.
        assertEquals(listOf(2001, 1001), history.map { it.tmdbId })
        val film = history.last()
        // A film is kept without season and episode.
        assertNull(film.season)
        assertNull(film.episode)
        assertEquals(0.1f, film.progressPercent, 0.001f)

        val filmResume = users.getResumeInfo(1001, "movie")!!
        assertEquals(600L, filmResume.positionSeconds)
        assertNull(filmResume.season)
        assertEquals("GinCDN", filmResume.sourceName)

        val episode = users.getResumeInfo(2001, "tv", 1, 2)!!
        assertEquals(100L, episode.positionSeconds)
        assertEquals("Дубляж", episode.voiceName)
    }

    @Test
    fun resumeInfoChoosesTheRow() = runBlocking {
        users.saveProgress(2001, "tv", 100, 2000, season = 1, episode = 2, provider = "collaps", sourceName = "Collaps")
        users.saveProgress(2001, "tv", 50, 2000, season = 1, episode = 3, provider = "gincdn")
        // The film with the same id is the newest row, but of the other type.
        users.saveProgress(2001, "movie", 900, 5000)

        // With no episode given, the newest tv row is chosen (S1E3 at 50 s). The newer movie row
        // with the same id is ignored.
        val latest = users.getResumeInfo(2001, "tv")!!
        assertEquals(1 to 3, latest.season to latest.episode)
        assertEquals(50L, latest.positionSeconds)
        assertEquals(100L, users.getResumeInfo(2001, "tv", 1, 2)!!.positionSeconds)

        // An episode not watched yet starts at 0 with the newest row's provider and the chosen source.
        val fresh = users.getResumeInfo(2001, "tv", 2, 1)!!
        // For an unwatched episode, the position is 0 and the provider "gincdn" comes from the
        // newest row. The sourceName "Collaps" is one that only the S1E2 row carries.
        assertEquals(listOf<Any?>(2, 1, 0L, "gincdn", "Collaps"), listOf(fresh.season, fresh.episode, fresh.positionSeconds, fresh.provider, fresh.sourceName))

        val film = users.getResumeInfo(2001, "movie")!!
        assertEquals(900L, film.positionSeconds)
        assertNull(film.season)
        // An id with no history row gives null.
        assertNull(users.getResumeInfo(1003, "movie"))
    }

    @Test
    fun backupsSaveListRestoreDelete() = runBlocking {
        users.toggleFavorite(1005, "movie", true)
        users.saveProgress(3002, "tv", 300, 2400, season = 1, episode = 1)
        assertEquals("ok", users.saveCloudBackup(label = null).data().status)
        val backup = users.listCloudBackups().data().single()
        // The backup holds two items, the favorite and the history row saved above.
        assertEquals(2, backup.itemsCount)

        users.toggleFavorite(1005, "movie", false)
        val restored = users.restoreCloudBackup(backup.id).data()
        // Restoring brings back one favorite and one history row, so the favorite removed just
        // before is present again.
        assertEquals(1 to 1, restored.restoredFavorites to restored.restoredHistory)
        assertTrue(users.isFavorite(1005, "movie"))

        assertEquals("ok", users.deleteCloudBackup(backup.id).data().status)
        assertEquals(emptyList<Any>(), users.listCloudBackups().data())
        // Restoring a deleted backup gives 404.
        assertEquals(404, (users.restoreCloudBackup(backup.id) as ApiResult.Error).code)
    }

    @Test
    fun myShowsSyncCountsTheSeriesAndKeepsTheLogin() = runBlocking {
        users.saveProgress(2001, "tv", 100, 2000, season = 1, episode = 1)
        users.saveProgress(2001, "tv", 100, 2000, season = 1, episode = 2)
        users.saveProgress(3003, "tv", 100, 2000, season = 2, episode = 1)
        users.saveProgress(1001, "movie", 100, 2000)
        // Only distinct series are counted: 2001 (two episodes) and 3003 make 2, and the film 1001
        // is left out.
        assertEquals(2, users.syncMyShows("kino_fan").data().synced)
        assertEquals("kino_fan", prefs.myShowsLogin.first())
        // A blank login is refused and leaves the stored login as it was.
        assertTrue(users.syncMyShows(" ") is ApiResult.Error)
        assertEquals("kino_fan", prefs.myShowsLogin.first())
    }

    @Test
    fun deleteAccountLogsOutButKeepsTheTrial() = runBlocking {
        // The first launch is set ten days back, so the 14-day trial has 4 days left. The value
        // checked after deletion shows that deletion keeps this timestamp.
        prefs.dataStore.edit { it[PreferencesManager.KEY_FIRST_LAUNCH_TS] = System.currentTimeMillis() - 10 * 86_400_000L }
        users.registerDevice(email = "anna@example.org", phone = "+420 777 000 111", fullName = "Анна")
        users.checkAuthStatus()
        users.deleteAccount().data()
        assertEquals("", ApiClient.deviceToken)
        // Token, family code and email are all emptied locally, as well as in ApiClient.
        assertEquals(listOf("", "", ""), listOf(prefs.getDeviceToken(), prefs.familyCode.first(), prefs.email.first()))
        assertFalse(prefs.isActivated.first())
        assertEquals(4, prefs.getRemainingTrialDays())
        // After deletion the server no longer knows the device and reports "not_found".
        assertEquals("not_found", users.checkAuthStatus().data().status)
    }
}
