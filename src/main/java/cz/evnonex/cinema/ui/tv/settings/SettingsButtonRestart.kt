/*
 * Wraps a SettingsButton call in an object that stores all of its arguments, so each invocation
 * redraws the button with exactly those captured values, unchanged between calls.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.runtime.Composable

internal class SettingsButtonRestart(private val text: String, private val modifier: androidx.compose.ui.Modifier, private val backgroundColor: androidx.compose.ui.graphics.Color, private val contentColor: androidx.compose.ui.graphics.Color, private val enabled: kotlin.Boolean, private val selected: kotlin.Boolean, private val onClick: () -> kotlin.Unit) {
    @Composable
    operator fun invoke() {
        SettingsButton(text, modifier, backgroundColor, contentColor, enabled, selected, onClick)
    }
}
