/*
 * Turns a history item's progress into a bar fraction that is clamped by classId.
 */
package cz.evnonex.cinema.ui.common

import cz.evnonex.cinema.data.model.HistoryItem

class HistoryProgressFraction(
    private val item: HistoryItem,
    private val classId: Int,
) : () -> Float {
    override fun invoke(): Float =
        when (classId) {
            // For example, 0.99 shows as 0.95 and 0 as 0.05.
            0 -> item.progressPercent.coerceIn(0.05f, 0.95f)
            else -> item.progressPercent.coerceIn(0f, 1f)
        }
}
