/*
 * Invoking the instance draws FamilyForm when kind is 0 and MyShowsForm for every other kind, each
 * given the stored callbacks.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.runtime.Composable

internal class SettingsFormRestart(private val onChange: (kotlin.String) -> kotlin.Unit, private val onClose: () -> kotlin.Unit, private val kind: kotlin.Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> FamilyForm(onClose, onChange)
            else -> MyShowsForm(onClose, onChange)
        }
    }
}
