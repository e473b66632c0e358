/*
 * Drives PlayerMenuSheet with a real ExoPlayer and a hand-built Tracks holding three video heights
 * and two subtitle tracks, then reads the result back from the player's trackSelectionParameters.
 * The menu shown is switched through the mutable menu state, from quality to subtitles. The four
 * choices each end with the close callback, counted in closed. The player is never prepared, so
 * the test checks only the parameters that the sheet sets, not what would play.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PlayerMenusTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The width follows 16:9 from the height: 1080 gives 1920, 720 gives 1280, and 480 gives 853
     * by integer division.
     */
    private fun video(height: Int) = Format.Builder().setId("v$height").setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(height * 16 / 9).setHeight(height).build()
    private fun text(lang: String, label: String) = Format.Builder().setId(lang).setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage(lang).setLabel(label).build()

    /**
     * The group's index order is 1080, 720, 480, so the 720p choice must map to index 1.
     */
    private val videoGroup = TrackGroup("video", video(1080), video(720), video(480))
    private val textGroup = TrackGroup("subs", text("ru", "Русские"), text("en", "English"))
    /**
     * The video group is marked adaptive with 1080 selected; the text group is not adaptive and
     * has no track selected, so subtitles start with nothing chosen.
     */
    private val tracks = Tracks(listOf(
        Tracks.Group(videoGroup, true, IntArray(3) { C.FORMAT_HANDLED }, booleanArrayOf(true, false, false)),
        Tracks.Group(textGroup, false, IntArray(2) { C.FORMAT_HANDLED }, booleanArrayOf(false, false)),
    ))

    @Test fun qualityAndSubtitleChoicesChangeThePlayersTrackSelection() {
        val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
        val menu = mutableStateOf(PlayerMenu.QUALITY)
        var closed = 0
        rule.setContent {
            PlayerMenuSheet(
                menu.value, player, emptyList(), "", false, emptyList(), emptyList(), emptyMap(), null, null, tracks,
                {}, {}, {}, { _, _ -> }, { closed++ },
            )
        }
        fun choose(label: String) {
            rule.onNodeWithText(label).performClick()
            rule.waitForIdle()
        }
        // Gives null both when no override of that type exists and when several do, since
        // singleOrNull returns null on more than one match.
        fun overrideOf(type: Int) = player.trackSelectionParameters.overrides.values.singleOrNull { it.type == type }

        // A rung pins that video track; "Авто" gives the choice back to adaptive selection.
        choose("720p")
        assertEquals(TrackSelectionOverride(videoGroup, 1), overrideOf(C.TRACK_TYPE_VIDEO))
        assertEquals(1, closed)
        choose("Авто")
        assertEquals(null, overrideOf(C.TRACK_TYPE_VIDEO))

        // A subtitle track turns subtitles on with that track; "Выключены" turns them off.
        menu.value = PlayerMenu.SUBTITLES
        rule.waitForIdle()
        choose("English")
        assertEquals(TrackSelectionOverride(textGroup, 1), overrideOf(C.TRACK_TYPE_TEXT))
        // Choosing a track must also take text out of the disabled track types.
        assertFalse(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes)
        choose("Выключены")
        assertTrue(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes)
        // Four choices and four closes: each pick closed the sheet.
        assertEquals(4, closed)
        player.release()
    }
}
