/*
 * Runs UpdateManager against the TestBackend server on a Robolectric application context. It
 * checks the update lookup, the APK download with its progress reports, and the install activity
 * that follows. setUp raises the phone platform's minimum version, so the release that is found
 * must be flagged as mandatory.
 */
package cz.evnonex.cinema.util

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        TestBackend.reset().minimumVersion("phone", 130)
    }

    @Test
    fun findsTheNewerReleaseAndHandsTheApkToTheInstaller() = runBlocking {
        val updates = UpdateManager(app, ApiClient.okHttpClient)
        val info = updates.checkForUpdates()!!
        assertEquals(139, info.versionCode)
        // The installed build (version code 1) is below the release's minimum of 130.
        assertTrue(info.mandatory)
        // The APK link must point at the test server, so the download below is served by it.
        assertTrue(info.apkUrl, info.apkUrl.startsWith(TestBackend.server.baseUrl()))

        val progress = mutableListOf<Int>()
        // Progress comes as percentages that start at 0, end at 100 and never go down; comparing
        // the list with its sorted copy checks the last point.
        updates.downloadAndInstall(info.apkUrl) { progress += it }
        assertEquals(0, progress.first())
        assertEquals(100, progress.last())
        assertEquals(progress.sorted(), progress)
        val apk = File(app.cacheDir, "updates/update.apk")
        assertTrue(apk.length() > 0)

        // Robolectric records started activities. The install must be a view of the APK through a
        // content URI from the app's FileProvider authority.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("cz.evnonex.cinema.fileprovider", install.data!!.authority)
    }
}
