package cz.evnonex.cinema.testing

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Surefire's listener in every test JVM (the pom's `listener` property): a test that runs past
 * [LIMIT_SECONDS] ends its JVM, so that a hang fails the run with surefire naming the test class
 * ("Crashed tests") instead of stalling it; the threads' stacks are left in target/hung-<class>.txt.
 * Surefire's own forkedProcessTimeoutInSeconds only makes a hung fork dump its threads into
 * target/surefire-reports here; the fork runs on.
 */
class HangWatchdog : RunListener() {
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "hang-watchdog").apply { isDaemon = true } }
    @Volatile private var running: ScheduledFuture<*>? = null

    override fun testStarted(description: Description) {
        running?.cancel(false)
        running = timer.schedule({
            // The JVM's output is lost with it: the stacks go to target/hung-<class>.txt.
            File("target", "hung-${description.className}.txt").writeText("${description.methodName} ran over $LIMIT_SECONDS s\n" +
                Thread.getAllStackTraces().entries.joinToString("\n") { (thread, stack) -> "\"${thread.name}\"\n" + stack.joinToString("\n") { "    at $it" } })
            Runtime.getRuntime().halt(1)
        }, LIMIT_SECONDS, TimeUnit.SECONDS)
    }

    override fun testFinished(description: Description) {
        running?.cancel(false)
    }

    companion object {
        /** Room for a slow, busy machine: a test waits up to 60 s for each screen it reaches. */
        const val LIMIT_SECONDS = 420L
    }
}
