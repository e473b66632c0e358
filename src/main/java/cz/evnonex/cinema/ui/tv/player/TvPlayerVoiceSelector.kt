/*
 * Turns a picked voice name into a single-String callback that updates both the screen's voice
 * state and the view model. Because it is stored as Function1, it can be passed wherever a
 * String-to-Unit callback is expected.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState

class TvPlayerVoiceSelector(
    val viewModel: TvPlayerViewModel,
    val currentVoiceName: MutableState<String?>,
    val arg: Int
) : Function1<String, Unit> {

    /**
     * Stores the selected voice name and passes it to the view model.
     */
    override operator fun invoke(voiceName: String): Unit {
        // Every arg value, unlisted ones included, runs the same two steps, so arg never changes
        // the result. The local state is always written before updateVoiceName is called.
        when (arg) {
            0 -> {
                currentVoiceName.value = voiceName
                viewModel.updateVoiceName(voiceName)
            }
            1 -> {
                currentVoiceName.value = voiceName
                viewModel.updateVoiceName(voiceName)
            }
            2 -> {
                currentVoiceName.value = voiceName
                viewModel.updateVoiceName(voiceName)
            }
            else -> {
                currentVoiceName.value = voiceName
                viewModel.updateVoiceName(voiceName)
            }
        }
    }
}
