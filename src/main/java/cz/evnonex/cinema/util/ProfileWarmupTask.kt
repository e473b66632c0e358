package cz.evnonex.cinema.util

import android.content.Context
import androidx.media3.exoplayer.dash.offline.`DashDownloader$$ExternalSyntheticLambda0`
import androidx.profileinstaller.Encoding
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ProfileWarmupTask(private val context: Context) : Runnable {
    override fun run() {
        val executor = ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        executor.execute {
            Encoding.writeProfile(
                context,
                `DashDownloader$$ExternalSyntheticLambda0`(),
                Encoding.EMPTY_DIAGNOSTICS,
                false
            )
        }
    }
}
