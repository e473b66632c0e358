/*
 * Receives ExoPlayer events for the phone player and passes them on: buffering and playback errors
 * go to the view model, the playing state goes to IdleDimmerManager, and each new track list goes
 * to a Compose state. When the player first becomes ready, it seeks to the saved start position.
 * When tracks arrive, it sets the default quality and the preferred voice as track overrides.
 * Three flags stop these first-time steps from repeating, and when a series episode ends with a
 * next one available, it runs the next-episode callback.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.util.IdleDimmerManager

class PhoneExoPlayerListener(val startPositionMs: Long, val playerTracks: MutableState<Tracks?>, val currentIsSeries: State<Boolean>, val currentHasNextEpisode: State<Boolean>, val currentOnNextEpisode: State<() -> Unit>, val exoPlayer: ExoPlayer, val viewModel: TvPlayerViewModel, val defaultQuality: String, val voiceName: String?, val onFatalError: () -> Unit) : Player.Listener {
    /**
     * Set once the quality step has run, even if no track matched, so later track changes leave
     * the selection alone. It stays false while defaultQuality is "auto" or blank.
     */
    var initialQualityApplied = false
    /**
     * Set only when the start position is over one second. With a smaller start position it stays
     * false, and every later ready state skips the seek again.
     */
    var initialSeekDone = false
    /**
     * Set only when a matching audio track is found, so each track change tries the match again
     * until one is selected.
     */
    var initialVoiceApplied = false

    override fun onIsPlayingChanged(playing: Boolean) {
        IdleDimmerManager.setPlaying(playing)
    }

    override fun onPlaybackStateChanged(state: Int) {
        val isBuffering = state == Player.STATE_BUFFERING
        viewModel.onIsLoading(isBuffering)

        // Seek to stored position once the player is ready and we haven't applied it yet
        if (state == Player.STATE_READY && !initialSeekDone) {
            val pos = startPositionMs
            // A start position of one second or less is played from the beginning, without a seek.
            if (pos > 1000L) {
                initialSeekDone = true
                // Only seek if not already at that position (avoid duplicate seek)
                val current = exoPlayer.currentPosition
                // A position within 2.5 s of the target counts as already there: with a target of
                // 60000, a current position of 58000 skips the seek and 57000 seeks.
                val nearTarget = Math.abs(current - pos) <= 2500L
                if (!nearTarget) {
                    exoPlayer.seekTo(pos)
                }
            }
        }

        // Auto-play next episode on end
        if (state == Player.STATE_ENDED && currentIsSeries.value && currentHasNextEpisode.value) {
            currentOnNextEpisode.value.invoke()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Report the error and treat it as fatal
        val msg = "Ошибка воспроизведения: " + error.localizedMessage
        viewModel.onError(msg)
        onFatalError()
    }

    override fun onTracksChanged(tracks: Tracks) {
        playerTracks.value = tracks

        // Apply default quality once when tracks become available
        if (!initialQualityApplied) {
            if (defaultQuality != "auto" && defaultQuality.isNotBlank()) {
                val targetHeight: Int? = if (defaultQuality == "auto" || defaultQuality.isBlank()) {
                    null
                } else {
                    // A non-numeric value such as "hd" gives null, so no override is set, but the
                    // flag is still set below.
                    defaultQuality.toIntOrNull()
                }
                if (targetHeight != null) {
                    // The candidates come from the player's current tracks, not from the tracks
                    // argument.
                    val visualGroupedTracks = exoPlayer.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
                    var bestGroup: Tracks.Group? = null
                    var bestIndex = -1
                    var bestDiff = Int.MAX_VALUE
                    for (tGroup in visualGroupedTracks) {
                        for (idx in 0 until tGroup.length) {
                            val format = tGroup.getTrackFormat(idx)
                            if (format.height > 0) {
                                // Compare the larger of the reported height and the 16:9 height derived from the width
                                val widthBased = if (format.width > 0) Math.round(format.width * 9f / 16f) else 0
                                val height = Math.max(format.height, widthBased)
                                val diff = Math.abs(height - targetHeight)
                                // The strict comparison keeps the first of several equally close
                                // tracks.
                                if (diff < bestDiff) {
                                    bestDiff = diff
                                    bestGroup = tGroup
                                    bestIndex = idx
                                }
                            }
                        }
                    }
                    // With a target of 720 the allowed difference is 144, so a 576 track is picked
                    // but a 540 track is not.
                    val threshold = targetHeight * 0.2
                    if (bestGroup != null && bestIndex >= 0 && bestDiff <= threshold) {
                        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                            .setOverrideForType(TrackSelectionOverride(bestGroup.mediaTrackGroup, listOf(bestIndex)))
                            .build()
                    }
                }
                initialQualityApplied = true
            }
        }

        // Apply voice preference once when audio tracks become available
        if (!initialVoiceApplied) {
            val vn = voiceName
            if (!vn.isNullOrBlank()) {
                for (tGroup in tracks.groups) {
                    if (tGroup.type == C.TRACK_TYPE_AUDIO) {
                        var idx = 0
                        while (idx < tGroup.length) {
                            val format = tGroup.getTrackFormat(idx)
                            // A track with neither label nor language gets "", which is skipped:
                            // every name contains it, so it would always match.
                            val label = if (format.label != null) format.label else (if (format.language != null) format.language else "")
                            // The match works both ways and ignores case: the label "English"
                            // matches the voice name "english 5.1", and "english 5.1" would also
                            // match the name "English".
                            if (!label.isNullOrEmpty() && (label.contains(vn, ignoreCase = true) || vn.contains(label, ignoreCase = true))) {
                                exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                                    .setOverrideForType(TrackSelectionOverride(tGroup.mediaTrackGroup, listOf(idx)))
                                    .build()
                                initialVoiceApplied = true
                                break
                            }
                            idx += 1
                        }
                    }
                    // The loop stops at the first matching group, so at most one audio override is
                    // set.
                    if (initialVoiceApplied) break
                }
            }
        }
    }

}
