/*
 * When skip is false, passes the stored source to onSource and then the stored text to onName;
 * when skip is true, does nothing.
 */
package cz.evnonex.cinema.ui.common

import cz.evnonex.cinema.data.model.PlayerSource

class SelectSourceVoiceAction(
    private val skip: Boolean,
    private val onSource: (PlayerSource) -> Unit,
    private val source: PlayerSource,
    private val onName: (String) -> Unit,
    private val text: String,
) : () -> Unit {
    override fun invoke() {
        if (skip) return
        onSource(source)
        onName(text)
    }
}
