/*
 * Composable wrapper that passes its label, selection, focus flag, modifier and click callback
 * unchanged and in the same order to SearchFilterChip.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SearchFilterChipBlock(
    label: String,
    selected: Boolean,
    focused: Boolean,
    modifier: Modifier,
    onClick: Function0<Unit>,
) {
    SearchFilterChip(
        label,
        selected,
        focused,
        modifier,
        onClick,
    )
}
