package cz.evnonex.cinema.ui.phone

import android.content.Context
import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens.await
import cz.evnonex.cinema.testing.PhoneScreens.putOffUpdate
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.ui.tv.TvMainActivity
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test
    fun aPhoneStartsAtHomeOpensATitleAndTheHotkeysAndTabsNavigate() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The stand-in offers a newer, optional release at the start.
            rule.putOffUpdate()
            rule.tap("Полярная станция")
            rule.see("Просмотр")
            // F1 of a keyboard opens the favorites, wherever the user is.
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)) }
            rule.see("Избранное")
            rule.tap("Профиль")
            // A fresh install is inside the 14-day trial, so the profile shows the full count.
            rule.see("⏳ Пробный период: осталось 14 дн.")
        }
    }

    @Test
    fun theTabChosenInTheCatalogStaysWhenATitleIsOpenedAndLeft() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.putOffUpdate()
            rule.tap("Фильмы")
            rule.await("Код Ориона")
            rule.tap("Сериалы")
            rule.tap("Звёздный патруль")
            rule.see("Просмотр")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // await, not see: the list is not scrolled while the title is waited for.
            rule.await("Звёздный патруль")
            // A reset to the films tab would bring its list back from the backend.
            runCatching { rule.waitUntil(3_000) { rule.onAllNodes(hasText("Код Ориона")).fetchSemanticsNodes().isNotEmpty() } }
            assertTrue(rule.onAllNodes(hasText("Код Ориона")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun theStartupScreenFromTheSettingsOpensAtStartAndSearchListsMatchesOrSaysNone() {
        // Stored before launch, with runBlocking, so that the activity finds "search" as its first
        // screen.
        runBlocking { PreferencesManager(ApplicationProvider.getApplicationContext()).setStartupScreen("search") }
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.putOffUpdate()
            rule.see("Поиск фильмов и актёров")
            rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("станция")
            rule.see("Полярная станция")
            rule.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
            // A query that matches no title, so the search has to end on its none-found text.
            rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("йцукен")
            rule.see("Ничего не найдено")
        }
    }

    @Test
    fun aTelevisionIsHandedToTheTvActivity() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The leanback feature marks the device as a television for the package manager.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        // setup() takes the activity through create, start and resume without ActivityScenario, so
        // its shadow can report the next activity that it started.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(TvMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
