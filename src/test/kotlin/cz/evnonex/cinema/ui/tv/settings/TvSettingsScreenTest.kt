/*
 * Tests `TvSettingsScreen` on a `FreshInstall` against `TestBackend`. `setUp` builds a
 * `PreferencesManager` and a `UserRepository`. `start` creates the settings and update view models
 * in a `ViewModelStore` that `tearDown` clears, then composes the screen. Tests find labels by
 * scrolling the one scrollable node and click them. They wait on view model state, then check
 * results through the repository, stored preferences or the backend. Topics covered are the trial,
 * stored choices, cloud backups, MyShows sync, PIN registration, family join and resetting device
 * settings.
 */
package cz.evnonex.cinema.ui.tv.settings

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.util.PreferencesManager
import cz.evnonex.cinema.util.UpdateManager
import cz.evnonex.cinema.util.formatFamilyPin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The TV settings screen against the backend stand-in, on a fresh install (inside the trial). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvSettingsScreenTest {
    @get:Rule(order = 0) val install = FreshInstall()
    /**
     * Runs inside `FreshInstall` (order 0), so the compose host starts on the prepared install.
     */
    @get:Rule(order = 1) val rule = createComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Set in `setUp`, after the rules have run, so it opens the fresh install's preferences.
     */
    private lateinit var prefs: PreferencesManager
    private lateinit var repo: UserRepository
    /**
     * Every view model made through `make` lives here; clearing it in `tearDown` ends their
     * coroutine scopes.
     */
    private val store = ViewModelStore()

    @Before
    fun setUp() {
        prefs = PreferencesManager(context)
        repo = UserRepository(context, ApiClient.api, prefs, MediaInfoCache())
    }

    @After
    fun tearDown() {
        store.clear()
    }

    /** View models in a store the test clears, so their scopes end with the test. */
    private inline fun <reified T : ViewModel> make(crossinline create: () -> T): T =
        ViewModelProvider(store, viewModelFactory { initializer { create() } })[T::class.java]

    private fun start(): TvSettingsViewModel {
        // Both view models go through `make`, so their scopes end when `tearDown` clears the
        // store.
        val vm = make { TvSettingsViewModel(repo, prefs) }
        val update = make { UpdateViewModel(UpdateManager(context, ApiClient.okHttpClient)) }
        rule.setContent { TvSettingsScreen(vm, update, onBack = {}, onNavigateToAuth = {}) }
        return vm
    }

    /**
     * Scrolls the screen's scrollable node until a node with this exact text exists, then asserts
     * it is displayed. More than one scrollable node would make `onNode` fail.
     */
    private fun show(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text).assertIsDisplayed()
    }

    /**
     * Does not scroll; it only asks whether any node with this text exists, hidden or not.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun newInstallShowsTrialDaysAndDeviceId() {
        val vm = start()
        rule.idleUntil { vm.uiState.value.deviceId.isNotBlank() }
        // Read after the view model's id is non-blank, so the formatted value on screen is
        // compared with the stored id.
        val id = runBlocking { prefs.getOrCreateDeviceId() }
        // A fresh install is inside the trial, with 14 days left.
        show("⏳ Пробный период: осталось 14 дн.")
        show(id.formatFamilyPin())
        show("Зарегистрироваться")
    }

    @Test
    fun choicesAreStoredAndReadByThePlayerAndApp() {
        start()
        show("20с").performClick()
        show("720p").performClick()
        show("5 мин").performClick()
        show("История (Желтая кнопка)").performClick()
        // A new `PreferencesManager` reads only what was stored, so the four values prove the
        // clicks persisted. "720p" is stored as "720", and the History option as "history".
        val read = make { PlayerPrefsViewModel(PreferencesManager(context)) }
        rule.idleUntil {
            read.seekSeconds.value == 20 && read.defaultQuality.value == "720" &&
                read.idleDimmerMinutes.value == 5 && read.startupScreen.value == "history"
        }
    }

    @Test
    fun backupIsCreatedListedRestoredWithItsCountsAndDeleted() {
        runBlocking {
            // Two favourites and one progress row, which is where the snapshot's "Объектов: 3"
            // comes from.
            repo.toggleFavorite(1001, "movie", true)
            repo.toggleFavorite(3001, "tv", true)
            repo.saveProgress(3001, "tv", 120, 1500, 1, 2)
        }
        val vm = start()
        show("➕ Создать снимок").performClick()
        rule.idleUntil { vm.uiState.value.cloudBackups.size == 1 }
        show("Объектов: 3")
        show("✅ Облачный снимок успешно сохранен!")

        // Removing one favourite after the snapshot lets the restore be seen bringing it back (two
        // favourites again).
        runBlocking { repo.toggleFavorite(1001, "movie", false) }
        show("Восстановить").performClick()
        rule.idleUntil { vm.uiState.value.backupStatusMessage.startsWith("✅ Восстановлено") }
        show("✅ Восстановлено: избранное (2), история (1)")
        assertEquals(2, (runBlocking { repo.getFavorites() } as ApiResult.Success).data.size)

        show("Удалить").performClick()
        rule.idleUntil { vm.uiState.value.cloudBackups.isEmpty() && !vm.uiState.value.isBackupLoading }
        show("✅ Резервная копия удалена")
        // `shown` checks the whole tree without scrolling, so no restore button may remain
        // anywhere.
        assertFalse(shown("Восстановить"))
        assertTrue((runBlocking { repo.listCloudBackups() } as ApiResult.Success).data.isEmpty())
    }

    @Test
    fun myShowsSyncShowsTheBackendsCountAndKeepsTheLogin() {
        runBlocking {
            // Two different series and one film get progress. The sync message's count of 2 shows
            // that only the series are sent.
            repo.saveProgress(3001, "tv", 60, 1500, 1, 1)
            repo.saveProgress(3002, "tv", 60, 1500, 2, 3)
            repo.saveProgress(1001, "movie", 600, 6000)
        }
        val vm = start()
        show("Подключить MyShows").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("kinoman")
        rule.onNodeWithText("Синхронизировать").performClick()
        rule.idleUntil { vm.uiState.value.statusMessage.isNotBlank() }
        show("✅ MyShows синхронизировано: 2 сериалов")
        // The typed login stays on screen after the sync, and the button turns into "Обновить
        // синхронизацию".
        show("kinoman")
        show("Обновить синхронизацию")
    }

    @Test
    fun registrationSendsThePinAndAWrongPinIsRefused() {
        val vm = start()
        show("🔑 Активация по PIN-коду").performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        // The first field takes the phone and the second the email; the backend must report this
        // phone back.
        fields[0].performTextInput("+420777000111")
        fields[1].performTextInput("tv@example.org")
        rule.onNodeWithText("Получить PIN").performClick()
        rule.idleUntil { vm.uiState.value.registrationSent }
        rule.onNodeWithText("PIN отправлен на tv@example.org").assertIsDisplayed()
        // the stand-in now holds this device's request with the typed contacts
        val status = (TestBackend.whileIdling("The status check") { repo.checkAuthStatus() } as ApiResult.Success).data
        assertEquals("pending" to "+420777000111", status.status to status.phone)

        // five digits: the click sends nothing, so no refusal comes back
        rule.onNode(hasSetTextAction()).performTextInput("12345")
        rule.onNodeWithText("Активировать").performClick()
        // Gives any request started by the click time to come back before the state is checked.
        Thread.sleep(1000)
        rule.waitForIdle()
        assertFalse(vm.uiState.value.isLoading)
        // The status is unchanged and loading is off, so the five-digit PIN sent nothing.
        assertEquals("PIN-код отправлен на tv@example.org", vm.uiState.value.statusMessage)

        // The sixth digit makes a full PIN, which the backend refuses.
        rule.onNode(hasSetTextAction()).performTextInput("6")
        rule.onNodeWithText("Активировать").performClick()
        rule.idleUntil { vm.uiState.value.statusMessage.startsWith("Неверный PIN") }
        assertTrue(vm.uiState.value.statusMessage.contains("Неверный PIN-код"))
        show(vm.uiState.value.statusMessage)
        // A refused PIN leaves the device unactivated and still inside the trial.
        assertFalse(runBlocking { prefs.isActivated.first() })
        show("⏳ Пробный период: осталось 14 дн.")
    }

    @Test
    fun familyJoinShowsThePendingState() {
        // another device asked for access and holds a family code
        val body = """{"device_id":"200-000-002","email":"owner@example.org"}""".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(TestBackend.server.baseUrl() + "api/v1/auth/register").post(body).build()
        // The registration is posted directly with `ApiClient.okHttpClient`, and `family_code` is
        // read from the JSON reply. `use` closes the response.
        val code = ApiClient.okHttpClient.newCall(request).execute().use { JSONObject(it.body!!.string()).getString("family_code") }

        val vm = start()
        show("Присоединиться к другой семье").performClick()
        // The code held by the other device is typed into this device's join field.
        rule.onNode(hasSetTextAction()).performTextInput(code)
        rule.onNodeWithText("Присоединиться").performClick()
        rule.idleUntil { vm.uiState.value.statusMessage.isNotBlank() }
        show("👨‍👩‍👧‍👦 Запрос отправлен администратору в Telegram. Ожидайте подтверждения...")
        assertFalse(runBlocking { prefs.isActivated.first() })
        // After the join, the backend reports this device as pending too.
        assertEquals("pending", (TestBackend.whileIdling("The status check") { repo.checkAuthStatus() } as ApiResult.Success).data.status)
    }

    @Test
    fun resetLocalSettingsBringsTheDefaultsBack() {
        // 30 s is stored before the screen starts, so the reset has a non-default value to undo.
        TestBackend.whileIdling("Setting the seek step") { prefs.setSeekSeconds(30) }
        val vm = start()
        rule.idleUntil { vm.uiState.value.seekSeconds == 30 }
        show("⚙️ Сбросить настройки устройства").performClick()
        // The second click confirms the reset in its dialog.
        rule.onNodeWithText("Сбросить").performClick()
        rule.idleUntil { vm.uiState.value.statusMessage.isNotBlank() }
        show("⚙️ Настройки устройства сброшены к значениям по умолчанию")
        // A new `PreferencesManager` reads the stored step, which must be back at 10 s.
        assertEquals(10, runBlocking { PreferencesManager(context).seekSeconds.first() })
    }
}
