/*
 * Stores each reported stream URL and its headers as one pair in a Compose state, replacing any
 * earlier pair.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState

class SniffedStreamSetter(
    val streamState: MutableState<Pair<String, Map<String, String>>?>,
) : Function2<String, Map<String, String>, Unit> {

    override fun invoke(url: String, headers: Map<String, String>) {
        streamState.value = Pair(url, headers)
    }
}
