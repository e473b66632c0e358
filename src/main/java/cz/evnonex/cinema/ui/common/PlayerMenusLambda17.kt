package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Restarts [MenuRow] on recomposition. */
class MenuRowRestart(
    private val label: String,
    private val selected: Boolean,
    private val isTv: Boolean,
    private val enabled: Boolean,
    private val showChevron: Boolean,
    private val onClick: () -> Unit,
    private val onFocus: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The arguments follow MenuRow's parameter order. The low bit in changed forces the
        // restarted row to recompose rather than skip.
        MenuRow(label, selected, isTv, enabled, showChevron, onClick, onFocus, composer, updateChangedFlags(changed or 1))
    }
}
