package cz.evnonex.cinema.ui.common.auth

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.testing.idleUntil
import cz.evnonex.cinema.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthGateTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createComposeRule()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private lateinit var users: UserRepository
    private lateinit var model: AuthGateViewModel


    /**
     * With trialStartedDaysAgo at 0 the stored first-launch time is left as it is. Above 0 it
     * becomes now minus that many days: 15 gives 15 × 86,400,000 = 1,296,000,000 ms back, past the
     * 14-day trial.
     */
    private fun startGate(trialStartedDaysAgo: Int, backend: String? = null) {
        // ApiClient.api is read below, after this init, so the repository talks to the given
        // address.
        backend?.let { ApiClient.init(it) }
        if (trialStartedDaysAgo > 0) TestBackend.editDataStore("Moving the trial's start") {
            it[PreferencesManager.KEY_FIRST_LAUNCH_TS] = System.currentTimeMillis() - trialStartedDaysAgo * 86_400_000L
        }
        val prefs = PreferencesManager(context)
        users = UserRepository(context, ApiClient.api, prefs, MediaInfoCache())
        model = AuthGateViewModel(users, prefs, context)
        rule.setContent { AuthGateScreen(isTv = false, onApproved = {}, model = model) }
    }

    /**
     * Matches substrings and waits through idleUntil, so DataStore reads posted to the main looper
     * are delivered while it polls.
     */
    private fun waitForText(text: String) = rule.idleUntil {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun aNewInstallRunsTheTrialWithoutTheGate() {
        startGate(trialStartedDaysAgo = 0)
        waitForText("Пробный период: осталось 14 дн.")
        assertTrue(model.uiState.value.isTrialActive)
        assertFalse(model.uiState.value.isGateRequired)
    }

    @Test fun afterTheTrialTheRequestIsSentAndWaitsForTheOwner() {
        startGate(trialStartedDaysAgo = 15)
        rule.idleUntil { model.uiState.value.isGateRequired }
        assertFalse(model.uiState.value.isTrialActive)
        rule.onNodeWithContentDescription("Поле ввода имени игрока").performTextInput("Ирина")
        rule.onNodeWithContentDescription("Поле ввода номера телефона").performTextInput("+420777123456")
        rule.onNodeWithContentDescription("Поле ввода адреса электронной почты").performTextInput("irina@example.org")
        rule.onNodeWithText("ВОЙТИ В GIN CINEMA").performScrollTo().performClick()

        waitForText("Заявка отправлена владельцу в Telegram")
        rule.onNodeWithText("Ирина").assertExists()
        rule.onNodeWithText("irina@example.org").assertExists()
        // The family code must be three groups of three digits split by spaces, such as "123 456
        // 789", and must also be shown on screen.
        val code = model.uiState.value.familyCode
        assertTrue(code, Regex("\\d{3} \\d{3} \\d{3}").matches(code))
        rule.onNodeWithText(code).assertExists()
        // The owner has not approved: the request waits, and the gate stays.
        val status = TestBackend.whileIdling("The status check") { users.checkAuthStatus() } as ApiResult.Success
        assertEquals("pending", status.data.status)
        assertEquals("Ирина", status.data.fullName)
        assertTrue(model.uiState.value.isGateRequired && !model.uiState.value.isActivated)
    }

    @Test fun aRequestTheServerCannotTakeShowsTheError() {
        // Nothing listens on port 9: the request can't reach a server.
        startGate(trialStartedDaysAgo = 15, backend = "http://127.0.0.1:9/")
        rule.idleUntil { model.uiState.value.isGateRequired }
        // The form is sent with its fields left empty.
        rule.onNodeWithText("ВОЙТИ В GIN CINEMA").performScrollTo().performClick()
        waitForText("Нет соединения с сервером")
        // A request that failed must not be marked as sent.
        assertFalse(model.uiState.value.isRequestSent)
    }
}
