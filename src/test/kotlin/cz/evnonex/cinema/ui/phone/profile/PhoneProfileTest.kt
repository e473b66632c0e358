/*
 * Checks the profile screen against TestBackend: the trial and device-id text, a startup-screen
 * choice read back after a simulated restart, a cloud backup that is created, restored and
 * deleted, the account sync with a refused family PIN, and account deletion. show() composes
 * ProfileScreen with view models remembered on the start counter, so bumping start rebuilds them
 * over the same PhoneScreens prefs and users, as a new launch would. post() seeds backend state
 * over plain HTTP before show(), so the screen's first load already sees it.
 */
package cz.evnonex.cinema.ui.phone.profile

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.reveal
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.util.UpdateManager
import cz.evnonex.cinema.util.formatFamilyPin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PhoneProfileTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createComposeRule()
    /**
     * Key for remember in show(). Incrementing it recomposes with fresh view models, which must
     * then read their state back from the stored preferences.
     */
    private val start = mutableStateOf(0)

    @Before fun fresh() = PhoneScreens.reset()

    /** The profile; bumping [start] builds new view models, as a new start of the app does. */
    private fun show() = rule.setContent {
        val n = start.value
        val vm = remember(n) { TvSettingsViewModel(PhoneScreens.users, PhoneScreens.prefs) }
        val update = remember(n) { UpdateViewModel(UpdateManager(PhoneScreens.context, ApiClient.okHttpClient)) }
        ProfileScreen({}, vm, update, {})
    }

    private fun type(label: String, text: String) {
        // Scrolls the field into view first, then types into the first field whose text matches
        // the label.
        rule.reveal(hasSetTextAction() and hasText(label))
        rule.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextInput(text)
    }

    private fun post(path: String, json: String) {
        val body = json.toRequestBody("application/json".toMediaType())
        // A separate OkHttpClient posts straight to the backend, not through the app. execute()
        // blocks, so the seeded data exists before the caller goes on, and close() releases the
        // response.
        OkHttpClient().newCall(Request.Builder().url(TestBackend.server.baseUrl() + path).post(body).build()).execute().close()
    }

    @Test
    fun showsTrialDaysAndDeviceIdAndTheStartupChoiceIsReadBackAtTheNextStart() {
        show()
        rule.see("⏳ Пробный период: осталось 14 дн.")
        rule.see("GIN-ID устройства: " + PhoneScreens.deviceId().formatFamilyPin())
        val chip = hasText("История")
        rule.reveal(chip)
        rule.onAllNodes(chip).onFirst().performClick()
        // The main looper is idled so that the write, and then the new start's read, get delivered.
        rule.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { PhoneScreens.prefs.startupScreen.first() } == "history" }
        // A new start: the chip must now show as selected from the stored value, not from the
        // earlier click.
        start.value++
        rule.reveal(chip)
        // assertIsSelected throws until the read-back state arrives, so runCatching turns it into
        // a condition to poll.
        rule.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { rule.onAllNodes(chip).onFirst().assertIsSelected() }.isSuccess }
    }

    @Test
    fun backupIsListedRestoresItsCountsAndIsGoneAfterDelete() {
        // Seeds exactly one favorite and no history, which is why the restore message below
        // reports 1 and 0.
        post("api/v1/favorites/add", """{"device_id":"${PhoneScreens.deviceId()}","tmdb_id":1003,"media_type":"movie"}""")
        show()
        rule.tap("➕ Создать снимок")
        rule.see("✅ Облачный снимок успешно сохранен!")
        rule.tap("Восстановить")
        rule.see("✅ Восстановлено: избранное (1), история (0)")
        rule.tap("Удалить")
        rule.see("✅ Резервная копия удалена")
        // The restore button must go away once the backup list no longer holds the deleted
        // snapshot.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Восстановить")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun myShowsSyncShowsTheSeriesCountAndAWrongPinIsRefused() {
        // One saved episode of series 2001 makes the sync report a count of one series.
        post("api/v1/history/save", """{"device_id":"${PhoneScreens.deviceId()}","tmdb_id":2001,"media_type":"tv","season":1,"episode":1,"position_seconds":5,"duration_seconds":60}""")
        show()
        type("Логин", "viewer")
        rule.tap("✅ Подключить")
        rule.see("✅ MyShows синхронизировано: 1 сериалов")
        rule.see("Аккаунт: viewer")
        rule.tap("Ввести семейный PIN")
        type("Семейный PIN", "999888777")
        rule.tap("Применить")
        // Only part of the refusal text is matched.
        rule.see("Семейный код не найден", substring = true)
    }

    @Test
    fun deleteAccountClearsTheLocalAccessStateAfterConfirming() {
        // The email is written before show(), so the screen's first load displays it.
        TestBackend.whileIdling("Setting the email") { PhoneScreens.prefs.setEmail("viewer@example.org") }
        show()
        rule.see("Email: viewer@example.org")
        rule.tap("Удалить аккаунт")
        rule.tap("Удалить")
        rule.see("🗑️ Аккаунт и все данные успешно удалены с сервера")
        // The email line disappearing shows that the local access state was cleared, not only that
        // the server call succeeded.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Email: viewer@example.org")).fetchSemanticsNodes().isEmpty() }
    }
}
