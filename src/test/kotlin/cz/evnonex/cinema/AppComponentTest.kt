/*
 * Checks the app's dependency graph under Robolectric in a television configuration. The
 * application component must hand out one MovieRepository and one UserRepository per process. The
 * TvMainActivity component must know exactly twelve view-model keys, and ViewModelProvider must
 * build each of them. TestBackend.reset runs first, so anything the activity requests at startup
 * meets an emptied backend, a cleared DataStore and no device token.
 */
package cz.evnonex.cinema

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.ui.tv.TvMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class AppComponentTest {
    /**
     * Reset must come before the launch below, because the activity starts talking to ApiClient
     * and DataStore as soon as it is created.
     */
    @Before fun setUp() { TestBackend.reset() }

    @Test
    fun singletonsAreSharedAndEveryKeyedViewModelIsBuilt() {
        val app = ApplicationProvider.getApplicationContext<GinCinemaApp>()
        // The cast to the concrete singleton component exposes its provider fields. Two get calls
        // that return the same object prove the binding is scoped; an unscoped binding would build
        // a new repository on each call.
        val component = app.generatedComponent() as `DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl`
        assertSame(component.movieRepositoryProvider.get(), component.movieRepositoryProvider.get())
        assertSame(component.userRepositoryProvider.get(), component.userRepositoryProvider.get())

        ActivityScenario.launch(TvMainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val component = activity.generatedComponent() as `DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl`
                // Names are relative to cz.evnonex.cinema.ui and prefixed by the map, so
                // "tv.home.TvHomeViewModel" becomes cz.evnonex.cinema.ui.tv.home.TvHomeViewModel.
                val keys = listOf(
                    "common.auth.AuthGateViewModel", "phone.catalog.CatalogViewModel", "common.LibraryViewModel",
                    "common.PlayerPrefsViewModel", "tv.home.TvCategoryViewModel", "tv.detail.TvDetailViewModel",
                    "tv.home.TvHomeViewModel", "tv.person.TvPersonViewModel", "tv.player.TvPlayerViewModel",
                    "tv.search.TvSearchViewModel", "tv.settings.TvSettingsViewModel", "common.update.UpdateViewModel",
                ).map { "cz.evnonex.cinema.ui.$it" }
                // Adding or removing a view model changes this count, so the list above has to
                // change with it.
                assertEquals(12, component.getViewModelKeys().size)
                val provider = ViewModelProvider(activity)
                for (name in keys) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(name) as Class<ViewModel>
                    // Comparing the exact class, not just a non-null result, rules out the factory
                    // returning a different view model for the key.
                    assertEquals(type, provider[type]::class.java)
                }
            }
        }
    }
}
