/*
 * Builds a Media3 PlayerView bound to the captured ExoPlayer, shaped as a function from Context to
 * view, with classId choosing one of two setups that differ only in shutter colour.
 */
package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import android.graphics.Color
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

class TvPlayerViewFactory(
    val player: ExoPlayer,
    val classId: Int
) : Function1<Context, PlayerView> {

    /**
     * Both variants turn off the built-in controller.
     */
    override fun invoke(ctx: Context): PlayerView {
        return when (classId) {
            0 -> {
                val playerView = PlayerView(ctx)
                // Each call makes a new view, but every view it makes renders this same ExoPlayer
                // instance.
                playerView.setPlayer(player)
                playerView.setUseController(false)
                // Only variant 0 sets the shutter colour.
                playerView.setShutterBackgroundColor(Color.BLACK)
                playerView
            }
            else -> {
                // Any classId other than 0, including negative values, lands here and keeps
                // PlayerView's default shutter.
                val playerView2 = PlayerView(ctx)
                playerView2.setPlayer(player)
                playerView2.setUseController(false)
                playerView2
            }
        }
    }
}
