/*
 * Replays one SourceGroupButton call from the values captured at construction. Invoke passes the
 * group, both flags, the focus requester and the three callbacks back by name, so the order of the
 * fields does not have to match the parameter order of SourceGroupButton.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

/**
 * Holds the arguments of one SourceGroupButton call so it can be drawn again.
 */
class SourceGroupButtonRestart(
    private val group: ProviderGroup,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val requester: FocusRequester,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onSelect: (ProviderGroup) -> Unit,
    private val changedFlags: Int,
) {
    /**
     * Composes SourceGroupButton directly, so it may only be called from a composable context,
     * such as a restarted scope.
     */
    @Composable
    operator fun invoke() {
        SourceGroupButton(
            group = group,
            selected = selected,
            enabled = enabled,
            requester = requester,
            onClick = onClick,
            onLongClick = onLongClick,
            onSelect = onSelect,
        )
    }
}
