/*
 * Converts the state's progress percentage into the 0–1 fraction that the progress indicator
 * expects, reading it fresh on each call, so 50 becomes 0.5.
 */
package cz.evnonex.cinema.ui.common.update

import androidx.compose.runtime.State

internal class UpdateProgressFraction(private val state: State<UpdateUiState>) : () -> Float {
    override operator fun invoke(): Float {
        val progressFraction = state.value.progress / 100.0F
        return progressFraction
    }
}
