/*
 * Packs one of four zero-argument actions for the player and detail screens behind one callable,
 * and the stored variant number picks which one runs. Variant 0 applies a chosen source and then
 * reports a translation's name. Variant 1 starts playback through a detail view model, and variant
 * 2 resumes from saved progress. Any other number clears two flags, hides the player controls and
 * moves focus. The four stored values are untyped and cast only on invocation, so each variant
 * needs its values in the slots its branch reads.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.data.model.Translation
import cz.evnonex.cinema.ui.tv.StartPlaybackAction
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

class PlaybackAction : () -> Any? {
      val p1: Any?
      val p2: Any?
      val p3: Any?
      val p4: Any?
      val classId: Int
public constructor(p1: Any?, p2: Any?, p3: Any?, p4: Any?, classId: Int) {
  // the second and third arguments are stored crosswise
  this.p1 = p1
  this.p3 = p2
  this.p2 = p3
  this.p4 = p4
  this.classId = classId
}

    /**
     * Builds variant 0 with the values in slot order: source callback, source, name callback,
     * translation.
     */
    public constructor(p1: Function1<PlayerSource, Unit>, p2: PlayerSource, p3: Function1<String, Unit>, p4: Translation) {
  this.p1 = p1
  this.p2 = p2
  this.p3 = p3
  this.p4 = p4
  this.classId = 0
}

    override fun invoke(): Any? {
      return when(this.classId) {
        0 -> { invoke0()
        }
        1 -> { invoke1()
        }
        2 -> { invoke2()
        }
        else -> { invoke3()
}
      }
    }
  private fun invoke0() {
    val onSourceSelected = (this.p1) as Function1<PlayerSource, Unit>
    val source = (this.p2) as PlayerSource
    onSourceSelected.invoke(source)
    val translation =  (this.p4) as Translation
    val voiceName = translation.name
    ((this.p3) as Function1<String, Unit>).invoke(voiceName)
  }
  private fun invoke1() {
    val viewModel = (this.p1) as TvDetailViewModel
    val movie = (this.p3) as MovieDetail
    val isTv = movie.isTV

    // For a non-TV title both season and episode stay null, and the first argument passed is
    // always 0L.
    val season = run { if (isTv) (this.p2 as State<TvDetailViewModel.UiState>).value.selectedSeason else null }
    val episode = run { if (movie.isTV) (this.p2 as State<TvDetailViewModel.UiState>).value.selectedEpisode else null }
    val onResume = (this.p4) as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val lambda = StartPlaybackAction(onResume, movie, 1)
    viewModel.playDirectOrFirst(0L, season, episode, lambda)
  }
  private fun invoke2() {
    val resume = (this.p1) as ResumeInfo
    val source = resume.source
    val detail = (this.p3) as MovieDetail
    val displayTitle = detail.displayTitle
    // With a known source, the title, source, season, episode and position go to the five-argument
    // callback; without one, only the position, season and episode go to the three-argument
    // callback.
    if (source != null) {
      val seasonNumber = resume.season
      (this.p2 as Function5<String?, PlayerSource, Int?, Int?, Long?, Unit>).invoke(displayTitle, source, seasonNumber, resume.episode, resume.positionMs)
    } else {
      (this.p4 as Function3<Long?, Int?, Int?, Unit>).invoke(resume.positionMs, resume.season, resume.episode)
    }
  }
  private fun invoke3() {
    (this.p2 as MutableState<Boolean>).value = false
    (this.p4 as MutableState<Boolean>).value = false
    val viewModel = (this.p1) as TvPlayerViewModel
    viewModel.hideControls()
    viewModel.endSeeking()
    val focusRequester = (this.p3) as FocusRequester
    focusRequester.requestFocus()
  }
}
