package cz.evnonex.cinema.ui.tv

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvMainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Before fun fresh() { TestBackend.reset() }

    @Test
    fun theTvAppOpensATitleFromHomeAndTheRemoteKeysNavigateAndAskBeforeLeaving() {
        ActivityScenario.launch(TvMainActivity::class.java).use { scenario ->
            rule.tap("Позже")
            rule.tap("Полярная станция")
            rule.see("Источники")
            // The red button of the remote opens the favorites.
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED)) }
            rule.see("Избранное")
            // Back walks the screens back to home; back at home asks before leaving.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.see("Выйти из приложения?")
            rule.tap("Выход")
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun theStartupScreenFromTheSettingsOpensAtStart() {
        runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).setStartupScreen("search") }
        ActivityScenario.launch(TvMainActivity::class.java).use {
            rule.tap("Позже")
            rule.see("Поиск и каталог")
        }
    }
}
