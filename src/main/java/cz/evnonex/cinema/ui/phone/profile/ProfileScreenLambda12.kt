/*
 * Draws the dismiss TextButton for one of six dialogs picked by classId, pairing a remembered
 * click handler with a prebuilt label. The first three cases build their handler with
 * TvMainActivityExternalLambda19 and tags 9 to 11. The rest use TvSettingsExternalLambda1 with
 * tags 5 to 7. Only the shared Boolean state is passed in, never a view model.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cz.evnonex.cinema.ui.tv.TvMainActivityExternalLambda19
import cz.evnonex.cinema.ui.tv.settings.ComposableSingletons
import cz.evnonex.cinema.ui.tv.settings.TvSettingsExternalLambda1

// Dismiss button of a dialog; classId picks the dialog it belongs to.
class ProfileScreenLambda12(val showLogoutConfirmDelegate: MutableState<Boolean>, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // The branch depends only on classId, which cannot change after construction, so each
        // instance keeps one handler and one label for as long as it lives.
        when (classId) {
            0 -> {
                // With no keys, the handler is created once for this position in the composition
                // and keeps the state object it captured then.
                val lambda = remember { TvMainActivityExternalLambda19(showLogoutConfirmDelegate, 9) }
                TextButton(
                    onClick = lambda, 
                    content = cz.evnonex.cinema.ui.phone.profile.ComposableSingletons.ProfileScreenKt.lambda_15
                )
            }
            1 -> {
                val lambda = remember { TvMainActivityExternalLambda19(showLogoutConfirmDelegate, 10) }
                TextButton(
                    onClick = lambda, 
                    content = cz.evnonex.cinema.ui.phone.profile.ComposableSingletons.ProfileScreenKt.lambda_19
                )
            }
            2 -> {
                val lambda = remember { TvMainActivityExternalLambda19(showLogoutConfirmDelegate, 11) }
                TextButton(
                    onClick = lambda, 
                    content = cz.evnonex.cinema.ui.phone.profile.ComposableSingletons.ProfileScreenKt.lambda_23
                )
            }
            3 -> {
                val lambda = remember { TvSettingsExternalLambda1(showLogoutConfirmDelegate, 5) }
                TextButton(
                    onClick = lambda, 
                    content = ComposableSingletons.TvSettingsScreenKt.lambda_10
                )
            }
            4 -> {
                val lambda = remember { TvSettingsExternalLambda1(showLogoutConfirmDelegate, 6) }
                TextButton(
                    onClick = lambda, 
                    content = ComposableSingletons.TvSettingsScreenKt.lambda_2
                )
            }
            else -> {
                // Every classId outside 0 to 4 falls through here and uses tag 7.
                val lambda = remember { TvSettingsExternalLambda1(showLogoutConfirmDelegate, 7) }
                TextButton(
                    onClick = lambda, 
                    content = ComposableSingletons.TvSettingsScreenKt.lambda_6
                )
            }
        }
    } 
}
