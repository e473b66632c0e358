/*
 * Keeps the VoiceMenu arguments, including the ExoPlayer and its captured Tracks, and calls
 * VoiceMenu again with them in declaration order whenever the runtime restarts that scope.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

// Restart lambda for VoiceMenu.
class PlayerMenusLambda9(
  val player: ExoPlayer,
  val currentTracks: Tracks,
  val qualities: List<String?>,
  val activeAudioId: String?,
  val voiceoverOnly: Boolean,
  val onVoiceSelected: Function1<String?, Unit>,
  val onQualitySelected: Function1<String?, Unit>,
  val onBack: Function0<Unit>,
  val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Only one mask is captured; bit 0 is set before normalising so the replayed call doesn't
        // skip, and the incoming flags are ignored.
        val updatedFlags = updateChangedFlags(this.changed or 1)
        VoiceMenu(
            this.player,
            this.currentTracks,
            this.qualities,
            this.activeAudioId,
            this.voiceoverOnly,
            this.onVoiceSelected,
            this.onQualitySelected,
            this.onBack,
            composer,
            updatedFlags,
        )
    }
}
