package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

/**
 * Holds the arguments of one SourceGroupButton call so it can be drawn again. On replay bit 0 is
 * set in the original changedFlags so the button is not skipped.
 */
class PlayerMenusLambda23(
    private val group: ProviderGroup,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val requester: FocusRequester,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onSelect: (ProviderGroup) -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        SourceGroupButton(
            group = group,
            selected = selected,
            enabled = enabled,
            requester = requester,
            onClick = onClick,
            onLongClick = onLongClick,
            onSelect = onSelect,
            `$composer` = p1,
            `$changed` = updateChangedFlags(changedFlags or 1),
        )
    }
}
