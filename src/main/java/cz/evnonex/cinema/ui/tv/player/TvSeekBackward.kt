/*
 * Seeks back by passing the negated offsetMs to onSeek, then calls onDone.
 */
package cz.evnonex.cinema.ui.tv.player

internal class TvSeekBackward(
    private val onSeek: (Long) -> Unit,
    private val offsetMs: Long,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSeek(-offsetMs)
        onDone()
    }
}
