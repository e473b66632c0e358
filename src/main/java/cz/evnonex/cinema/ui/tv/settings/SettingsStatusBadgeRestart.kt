/*
 * Stores a badge text and color, and each invocation redraws SettingsStatusBadge with them.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SettingsStatusBadgeRestart(private val text: String, private val color: Color) {
    @Composable
    operator fun invoke() {
        SettingsStatusBadge(text, color)
    }
}
