package cz.evnonex.cinema.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import cz.evnonex.cinema.ui.tv.theme.GinSand
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.SeasonInfo

/**
 * Close icon; unlike the back arrow it is tinted GinSand, not white.
 */
internal val CloseMenuIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        contentDescription = "Закрыть",
        tint = GinSand,
    )
}

/*
 * Replays a PlayerMenuSheet call with sixteen stored arguments: menu, player, item lists, active
 * selections, tracks and callbacks. Invoking it composes the sheet again from those stored
 * values. Both variant numbers produce the identical call.
 */
@Suppress("UNCHECKED_CAST")
class PlayerMenuSheetCall {
      val classId: Int
      val p1: PlayerMenu
      val p2: ExoPlayer
      val p3: List<Any?>
      val p4: String
      val p5: Boolean
      val p6: List<Any?>
      val p7: List<Any?>
      val p8: Map<Any?, Any?>
      /**
       * The two nullable integers are passed through unchanged, so a null reaches the sheet as
       * null.
       */
      val p9: Int?
      val p10: Int?
      val p11: Tracks
      val p12: Function1<Any?, Unit>
      val p13: Function1<Any?, Unit>
      val p14: Function1<Any?, Unit>
      val p15: Function2<Any?, Any?, Unit>
      val p16: Function0<Unit>
      val p17: Int
      val p18: Int

    /**
     * All nineteen values are stored in argument order; the last one only picks between two
     * branches that behave alike.
     */
    public constructor(p1: PlayerMenu, p2: ExoPlayer, p3: List<Any?>, p4: String, p5: Boolean, p6: List<Any?>, p7: List<Any?>, p8: Map<Any?, Any?>, p9: Int?, p10: Int?, p11: Tracks, p12: Function1<Any?, Unit>, p13: Function1<Any?, Unit>, p14: Function1<Any?, Unit>, p15: Function2<Any?, Any?, Unit>, p16: Function0<Unit>, p17: Int, p18: Int, classId: Int) {
  this.p1 = p1
  this.p2 = p2
  this.p3 = p3
  this.p4 = p4
  this.p5 = p5
  this.p6 = p6
  this.p7 = p7
  this.p8 = p8
  this.p9 = p9
  this.p10 = p10
  this.p11 = p11
  this.p12 = p12
  this.p13 = p13
  this.p14 = p14
  this.p15 = p15
  this.p16 = p16
  this.p17 = p17
  this.p18 = p18
  this.classId = classId
}

    /**
     * Any variant number other than 0 takes the second branch, which makes the same call.
     */
    @Composable
    operator fun invoke() {
      return when(classId) {
        0 -> { invoke0()
        }
        else -> { invoke1()
}
      }
    }
  @Composable
  private fun invoke0() {
        val menu = this.p1
        val player = this.p2
        val cues = this.p3
        val title = this.p4
        val advanced = this.p5
        val audios = this.p6
        val subs = this.p7
        val activeAudio = this.p8
        val activeSub = this.p9
        val advDelay = this.p10
        val tracks = this.p11
        val callback = this.p12
        val onUseExt = this.p13
        val callback2 = this.p14
        val onDeleteExt = this.p15
        val action = this.p16
        PlayerMenuSheet(menu, player, cues as List<PlayerSource>, title, advanced, audios as List<SeasonInfo>, subs as List<Episode>, activeAudio as Map<Int, List<Episode>>, activeSub, advDelay, tracks, callback, onUseExt, callback2, onDeleteExt, action)
  }
  @Composable
  private fun invoke1() {
        val menu = this.p1
        val player = this.p2
        val cues = this.p3
        val title = this.p4
        val advanced = this.p5
        val audios = this.p6
        val subs = this.p7
        val activeAudio = this.p8
        val activeSub = this.p9
        val advDelay = this.p10
        val tracks = this.p11
        val callback = this.p12
        val onUseExt = this.p13
        val callback2 = this.p14
        val onDeleteExt = this.p15
        val action = this.p16
        PlayerMenuSheet(menu, player, cues as List<PlayerSource>, title, advanced, audios as List<SeasonInfo>, subs as List<Episode>, activeAudio as Map<Int, List<Episode>>, activeSub, advDelay, tracks, callback, onUseExt, callback2, onDeleteExt, action)
  }
}
