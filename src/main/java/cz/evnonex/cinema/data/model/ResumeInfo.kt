/*
 * Records a stopped playback position with its source, deriving milliseconds, a watched fraction,
 * a finished flag and a clock label from stored seconds.
 */
package cz.evnonex.cinema.data.model

data class ResumeInfo(
    val season: Int? = null,
    val episode: Int? = null,
    val positionSeconds: Long = 0,
    val durationSeconds: Long = 0,
    val source: PlayerSource? = null,
    val provider: String? = null,
    val sourceId: String? = null,
    val sourceName: String? = null,
    val voiceName: String? = null,
) {
    val positionMs: Long get() = positionSeconds * 1000
    val progressPercent: Float
        get() = if (durationSeconds > 0) positionSeconds.toFloat() / durationSeconds else 0f
    /**
     * A fraction above 0.95 counts as finished; zero duration gives 0, so it is never finished.
     */
    val isFinished: Boolean get() = progressPercent > 0.95f
    val positionLabel: String get() {
        val h = positionSeconds / 3600
        val m = (positionSeconds % 3600) / 60
        val s = positionSeconds % 60
        // Example: 3725 seconds gives 1:02:05, and 125 gives 2:05.
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }
}
