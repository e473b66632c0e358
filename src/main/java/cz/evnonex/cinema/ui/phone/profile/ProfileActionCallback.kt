/*
 * Wraps one of three settings-model actions as a no-argument function. Invoking it sets the shared
 * Boolean state to false and then calls logout for classId 0 or 3, resetLocalSettings for 2, and
 * deleteAccount for 1 or any other value.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.runtime.MutableState

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.deleteAccount
import cz.evnonex.cinema.ui.tv.settings.logout
import cz.evnonex.cinema.ui.tv.settings.resetLocalSettings

internal class ProfileActionCallback(
    private val model: TvSettingsViewModel,
    private val state: MutableState<Boolean>,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        // Every branch clears the flag before the model call, so the flag is already false if that
        // call throws.
        when (classId) {
            0 -> {
                state.value = false
                model.logout()
            }
            1 -> {
                state.value = false
                model.deleteAccount()
            }
            2 -> {
                state.value = false
                model.resetLocalSettings()
            }
            3 -> {
                state.value = false
                model.logout()
            }
            else -> {
                state.value = false
                model.deleteAccount()
            }
        }
    }
}
