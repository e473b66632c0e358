/*
 * Binds one source to a pick callback, giving a no-argument click handler.
 */
package cz.evnonex.cinema.ui.common

import cz.evnonex.cinema.data.model.PlayerSource

internal class SourcePickAction(
    private val onPick: (PlayerSource) -> Unit,
    private val src: PlayerSource,
) : () -> Unit {
    override fun invoke() {
        onPick(src)
    }
}
