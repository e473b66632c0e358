/*
 * Seeks forward by passing offsetMs unchanged to onSeek, then calls onDone.
 */
package cz.evnonex.cinema.ui.tv.player

internal class TvSeekForward(
    private val onSeek: (Long) -> Unit,
    private val offsetMs: Long,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSeek(offsetMs)
        onDone()
    }
}
