/*
 * Keeps the VoiceMenu arguments, including the ExoPlayer and its captured Tracks, and calls
 * VoiceMenu again with them in declaration order whenever the runtime restarts that scope.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.model.PlayerSource

// Composes VoiceMenu again with the stored arguments.
class VoiceMenuRestart(
  val player: ExoPlayer,
  val currentTracks: Tracks,
  val qualities: List<PlayerSource>,
  val activeAudioId: String,
  val voiceoverOnly: Boolean,
  val onVoiceSelected: Function1<PlayerSource, Unit>,
  val onQualitySelected: Function1<String, Unit>,
  val onBack: Function0<Unit>,
  val changed: Int,
) {

    @Composable
    operator fun invoke() {
        VoiceMenu(
            this.player,
            this.currentTracks,
            this.qualities,
            this.activeAudioId,
            this.voiceoverOnly,
            this.onVoiceSelected,
            this.onQualitySelected,
            this.onBack,
        )
    }
}
