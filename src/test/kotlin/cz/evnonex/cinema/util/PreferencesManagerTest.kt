/*
 * Exercises PreferencesManager on a Robolectric application context: the trial countdown, the
 * device id with its legacy copy, and the typed settings with their defaults. setUp resets
 * TestBackend and builds a new manager before each test. startedDaysAgo writes the first-launch
 * timestamp straight into the manager's DataStore, so a test can age the trial without waiting.
 */
package cz.evnonex.cinema.util

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.testing.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesManagerTest {
    private lateinit var prefs: PreferencesManager

    @Before
    fun setUp() {
        TestBackend.reset()
        prefs = PreferencesManager(ApplicationProvider.getApplicationContext())
    }

    /**
     * Moves the first launch back by days times 86,400,000 ms, cut to whole milliseconds; for
     * example, 13.9 days is 1,200,960,000 ms before now.
     */
    private suspend fun startedDaysAgo(days: Double) =
        prefs.dataStore.edit { it[PreferencesManager.KEY_FIRST_LAUNCH_TS] = System.currentTimeMillis() - (days * 86_400_000L).toLong() }

    @Test
    fun trialCountsDownFourteenWholeDays() = runBlocking {
        // Two reads on an empty store both report the full 14 days, so reading the count does not
        // use up trial time.
        assertEquals(14, prefs.getRemainingTrialDays())
        assertEquals(14, prefs.getRemainingTrialDays())
        // Remaining days are rounded up to whole days: 14 − 0.9 = 13.1 gives 14 and 14 − 13.9 =
        // 0.1 gives 1. At 14.0 and 40.0 days it gives 0, never a negative number.
        startedDaysAgo(0.9); assertEquals(14, prefs.getRemainingTrialDays())
        startedDaysAgo(13.9); assertEquals(1, prefs.getRemainingTrialDays())
        startedDaysAgo(14.0); assertEquals(0, prefs.getRemainingTrialDays())
        startedDaysAgo(40.0); assertEquals(0, prefs.getRemainingTrialDays())
        // Logging out does not start a new trial.
        prefs.resetAuth(); assertEquals(0, prefs.getRemainingTrialDays())
    }

    @Test
    fun deviceIdMovesAnOldIdToLegacy() = runBlocking {
        val hardware = prefs.getOrCreateDeviceId()
        // A new id is three groups of three digits joined by dashes, and there is no legacy id
        // yet.
        assertTrue(hardware, hardware.matches(Regex("\\d{3}-\\d{3}-\\d{3}")))
        assertNull(prefs.getLegacyDeviceId())
        // An id in another form is replaced without a legacy copy.
        prefs.dataStore.edit { it[PreferencesManager.KEY_DEVICE_ID] = "legacy-uuid" }
        assertEquals(hardware, prefs.getOrCreateDeviceId())
        assertNull(prefs.getLegacyDeviceId())
        // A well-formed id of other hardware is kept as legacy.
        prefs.dataStore.edit { it[PreferencesManager.KEY_DEVICE_ID] = "000-000-000" }
        assertEquals(hardware, prefs.getOrCreateDeviceId())
        assertEquals("000-000-000", prefs.getLegacyDeviceId())
        // Asking again gives the same hardware id after the move.
        assertEquals(hardware, prefs.getOrCreateDeviceId())
    }

    @Test
    fun settingsReadBackTypedWithDefaults() = runBlocking {
        // Defaults in order: not activated, a 10-second seek, the home startup screen, auto
        // quality, a 1-minute dimmer and an empty family code.
        assertEquals(listOf<Any>(false, 10, "home", "auto", 1, ""), listOf(prefs.isActivated.first(), prefs.seekSeconds.first(),
            prefs.startupScreen.first(), prefs.defaultQuality.first(), prefs.idleDimmerMinutes.first(), prefs.familyCode.first()))
        prefs.setSeekSeconds(30); prefs.setStartupScreen("history"); prefs.setDefaultQuality("720"); prefs.setIdleDimmerMinutes(0)
        // The family code is stored with its dashes removed, as the read-back value 123456789
        // shows.
        prefs.setFamilyCode("123-456-789")
        assertEquals(listOf<Any>(30, "history", "720", 0, "123456789"), listOf(prefs.seekSeconds.first(),
            prefs.startupScreen.first(), prefs.defaultQuality.first(), prefs.idleDimmerMinutes.first(), prefs.familyCode.first()))
        // resetLocalSettings sets the seek step back to 10 but keeps the family code.
        prefs.resetLocalSettings()
        assertEquals(10, prefs.seekSeconds.first())
        assertEquals("123456789", prefs.familyCode.first())
        // formatFamilyPin splits the nine digits into three groups separated by spaces.
        assertEquals("123 456 789", prefs.familyCode.first().formatFamilyPin())
    }
}
