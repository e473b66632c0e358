/*
 * Launches MainActivity or TvMainActivity under Robolectric against a freshly reset TestBackend
 * server, then prints every text the composed screen exposes. PhoneStart and TvStart only choose
 * the activity and the screen qualifiers. The run puts off the update offer and waits for
 * "Полярная станция" before reading, so the texts are taken after the home content has loaded.
 */
package cz.evnonex.cinema.start

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.PhoneScreens.putOffUpdate
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.ui.phone.MainActivity
import cz.evnonex.cinema.ui.tv.TvMainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The README's start commands: the app (phone or TV) started under Robolectric against the
 * backend stand-in, printing what its home screen shows. Not part of the suite; run by name, e.g.
 * `mvn -q test -Dtest=PhoneStart`.
 */
abstract class Start(private val activity: Class<out ComponentActivity>) {
    /**
     * The rule is empty because ActivityScenario launches the activity; the rule only queries and
     * waits on its compositions.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        // The reset must run before the launch so that the activity's first requests reach the
        // emptied server.
        println("Backend stand-in: " + TestBackend.reset().baseUrl())
        ActivityScenario.launch(activity).use {
            rule.putOffUpdate()
            rule.see("Полярная станция")
            // Walks the semantics tree level by level: generateSequence yields each level's
            // children until a level is empty, and flatten joins all the levels. Only nodes with a
            // Text property contribute, their parts joined into one string.
            val texts = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                    .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
            }
            // distinct drops texts that several nodes repeat.
            println("${activity.simpleName} shows:\n  " + texts.distinct().joinToString("\n  "))
        }
    }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PhoneStart : Start(MainActivity::class.java)

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvStart : Start(TvMainActivity::class.java)
