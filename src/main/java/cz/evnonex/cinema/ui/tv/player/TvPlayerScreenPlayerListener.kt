package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.util.IdleDimmerManager
import kotlin.jvm.internal.Ref

/**
 * voiceApplied and qualityApplied are Ref objects, so once set here they stay set for every holder
 * of the same Ref. Voice and quality are applied at most once per Ref.
 */
class TvPlayerScreenPlayerListener(
    val voiceApplied: Ref.BooleanRef,
    val qualityApplied: Ref.BooleanRef,
    val defaultQuality: String,
    val exoPlayer: ExoPlayer,
    val playerTracks: MutableState<Tracks?>,
    val currentVoiceName: MutableState<String?>,
    val viewModel: TvPlayerViewModel,
    val startPositionMs: Long,
    val currentIsSeries: State<Boolean>,
    val currentHasNextEpisode: State<Boolean>,
    val currentOnNextEpisode: State<() -> Unit>,
    val onFatalError: () -> Unit
) : Player.Listener {
    /**
     * Held per listener, unlike the Ref flags, so each new listener may seek once more.
     */
    var initialSeekDone: Boolean = false

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        IdleDimmerManager.setPlaying(isPlaying)
        val currentPosition = exoPlayer.currentPosition
        val duration = exoPlayer.duration
        viewModel.updatePlayback(currentPosition, if (duration > 0L) duration else 0L, isPlaying)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Loading is true only while buffering. READY, ENDED and IDLE all clear it.
        viewModel.onIsLoading(playbackState == Player.STATE_BUFFERING)
        if (playbackState == Player.STATE_READY) {
            // Apply default quality on first ready if not yet applied
            if (!qualityApplied.element && defaultQuality != "auto" && !defaultQuality.isBlank()) {
                applyDefaultQuality(exoPlayer, defaultQuality)
                qualityApplied.element = true
            }

            // Resume position seek on first ready (once only)
            if (!initialSeekDone && startPositionMs > 1_000L) {
                // Marked done before the seek, so the READY that follows the seek does not seek
                // again. A start position of 1 000 ms or less is never restored.
                initialSeekDone = true
                val currentPos = exoPlayer.currentPosition
                // Only seek if the player is more than 2.5 s away from the start position
                if (kotlin.math.abs(currentPos - startPositionMs) > 2_500L) {
                    // Example: with a start of 60 000 ms and the player at 58 000 ms, the gap is 2
                    // 000 ms and there is no seek. With the player at 0 ms, it seeks.
                    exoPlayer.seekTo(startPositionMs)
                }
            }
        }
        // Auto-play next episode when current one ends
        if (playbackState == Player.STATE_ENDED
            && currentIsSeries.value
            && currentHasNextEpisode.value) {
            // The State values are read at the moment of ENDED, so the current episode's callback
            // runs instead of the one present when the listener was built.
            currentOnNextEpisode.value.invoke()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        viewModel.onError("Ошибка воспроизведения: ${error.localizedMessage}")
        // The error is recorded in the view model before the fatal callback runs.
        onFatalError()
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Tracks are stored on every change, before the one-time voice and quality steps.
        playerTracks.value = tracks
        // Select the audio track matching the preferred voice name, once
        if (!voiceApplied.element && currentVoiceName.value != null && currentVoiceName.value!!.isNotBlank()) {
            val audioGroups = tracks.groups.filter { it.getType() == androidx.media3.common.C.TRACK_TYPE_AUDIO }
            for (group in audioGroups) {
                // The first matching track wins: the break below leaves only its own group.
                if (voiceApplied.element) break
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    val label = format.label ?: format.id ?: ""
                    // The comparison ignores case and works in either direction, so either name
                    // may contain the other.
                    // A track without a label or id matches nothing.
                    if (label.isNotBlank() && (label.equals(currentVoiceName.value, ignoreCase = true)
                        || label.contains(currentVoiceName.value!!, ignoreCase = true)
                        || currentVoiceName.value!!.contains(label, ignoreCase = true))) {
                        // buildUpon keeps the existing parameters, so only the audio override
                        // changes.
                        val currentParams = exoPlayer.getTrackSelectionParameters()
                        exoPlayer.setTrackSelectionParameters(
                            currentParams.buildUpon()
                                .setOverrideForType(TrackSelectionOverride(group.getMediaTrackGroup(), i))
                                .build()
                        )
                        voiceApplied.element = true
                        break
                    }
                }
            }
        }
        // Apply default quality once if not yet applied
        if (!qualityApplied.element && defaultQuality != "auto" && !defaultQuality.isBlank()) {
            // This also runs on READY. Whichever event comes first applies the quality, and the
            // shared flag stops the other.
            applyDefaultQuality(exoPlayer, defaultQuality)
            qualityApplied.element = true
        }
    }
}
