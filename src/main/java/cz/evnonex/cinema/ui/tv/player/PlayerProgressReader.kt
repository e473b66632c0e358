/*
 * Wraps a single ExoPlayer read as a no-argument function returning Any, so each caller must cast
 * the result to Long or Boolean to match its id.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.media3.exoplayer.ExoPlayer

// Reads position, duration (0 when unknown) or playing state from the player, by id.
class PlayerProgressReader(
    val exoPlayer: ExoPlayer,
    val id: Int
) : () -> Any {
    override operator fun invoke(): Any {
        // Ids 0 and 1 give the position, ids 2 and 4 give the duration, and 3 or any other id
        // gives the playing flag.
        return when (id) {
            0 -> exoPlayer.getCurrentPosition()
            1 -> exoPlayer.getCurrentPosition()
            2 -> {
                val d: Long = exoPlayer.getDuration()
                // Any duration that is zero or negative becomes 0L, while a duration of 90000
                // stays 90000.
                if (d > 0L) d else 0L
            }
            3 -> exoPlayer.isPlaying()
            4 -> {
                val d: Long = exoPlayer.getDuration()
                if (d > 0L) d else 0L
            }
            else -> exoPlayer.isPlaying()
        }
    }
}
