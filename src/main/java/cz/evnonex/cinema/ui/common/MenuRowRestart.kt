package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable

/** Composes [MenuRow] with the stored arguments. */
class MenuRowRestart(
    private val label: String,
    private val selected: Boolean,
    private val isTv: Boolean,
    private val enabled: Boolean,
    private val showChevron: Boolean,
    private val onClick: () -> Unit,
    private val onFocus: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        // The arguments follow MenuRow's parameter order.
        MenuRow(label, selected, isTv, enabled, showChevron, onClick, onFocus)
    }
}
