package cz.evnonex.cinema.ui.common.update

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.UpdateManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class UpdateDialogTest {
    @get:Rule val rule = createComposeRule()

    @Before fun setUp() {
        // reset returns the server, so the minimum is set on the same instance that ApiClient now
        // points at.
        TestBackend.reset().minimumVersion("phone", 130)
    }

    @Test fun aMandatoryUpdateIsOfferedAndCannotBePutOff() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The view model checks once by itself when it is made; the stand-in offers 1.39 to this
        // build (version code 1, below the minimum of 130: mandatory).
        val model = UpdateViewModel(UpdateManager(context, ApiClient.okHttpClient))
        rule.setContent { UpdateDialog(isTv = false, viewModel = model) }
        // Waits up to 60 s for the dialog's exact title, since the check runs as the view model is
        // made.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Доступно обновление!")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Новая версия: v139 (1.39)").assertExists()
        rule.onNodeWithText("Обновить сейчас").assertExists()
        // This is the button that PhoneScreens.putOffUpdate taps on an optional update; its
        // absence is what marks the offer as mandatory on screen.
        rule.onNodeWithText("Позже").assertDoesNotExist()
        assertTrue(model.uiState.value.updateInfo!!.mandatory)

        // Back does not close it.
        ShadowDialog.getLatestDialog().onBackPressed()
        rule.waitForIdle()
        rule.onNodeWithText("Доступно обновление!").assertExists()
        assertFalse(model.uiState.value.isDismissed)
    }
}
