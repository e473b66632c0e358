/*
 * Renders one source as a MenuRow. The row is current when its provider equals selectedProvider.
 * It is focused when current, or when it is the first row and no provider is selected. onPlay is
 * shared by all rows, while onSelect is built per source with remember.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.MenuRow

/** Lazy list item for source listing. */
internal class SourceListItem(
    private val items: List<PlayerSource>,
    private val selectedProvider: String?,
    private val allSources: List<PlayerSource>,
    private val onPlay: () -> Unit,
    private val onSourceSelected: (PlayerSource) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val src = items[index]
        val isCurrent = src.provider == selectedProvider
        // The label is the flag emoji, a space, then the source label.
        val label = "${src.flagEmoji} ${src.label}"
        // Example: with selectedProvider null, only index 0 gets focus.
        val focused = isCurrent || (index == 0 && selectedProvider == null)
        val isTop = index == 0
        // The bottom flag is measured against allSources. For example, when allSources has 4
        // entries, only index 3 is the bottom.
        val isBottom = index == allSources.size - 1
        // Keyed on src, so each row's lambda always passes its own source.
        val onSelect = remember(onSourceSelected, src) {
            { onSourceSelected(src) }
        }
        MenuRow(
            label,
            isCurrent,
            focused,
            isTop,
            isBottom,
            onPlay,
            onSelect,
        )
    }
}
