/*
 * Picks the card for a history item by classId. A value of 0 gives UnfinishedCard and any other
 * value gives HistoryCard, and both get the same height, TV flag, modifier and click handler.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import cz.evnonex.cinema.data.model.HistoryItem

class LibraryCardContent(
    private val classId: Int,
    private val item: HistoryItem,
    private val height: Dp,
    private val isTv: Boolean,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> UnfinishedCard(item, height, isTv, modifier, onClick)
            else -> HistoryCard(item, height, isTv, modifier, onClick)
        }
    }
}
