/*
 * Writes the app's ART profile through ProfileInstaller on a new worker thread, so run returns
 * before the write is done.
 */
package cz.evnonex.cinema.util

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ProfileWarmupTask(private val context: Context) : Runnable {
    override fun run() {
        // Core size 0 and maximum 1 give a single worker, and the unbounded queue holds any task
        // waiting for it.
        val executor = ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        executor.execute {
            ProfileInstaller.writeProfile(context)
        }
    }
}
