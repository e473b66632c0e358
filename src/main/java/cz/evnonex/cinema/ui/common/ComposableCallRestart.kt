/*
 * Holds the arguments of one of six composable calls and composes that call again when invoked,
 * with the variant number picking the target. Four untyped values and one integer word are stored
 * and cast per variant, so a value in the wrong slot fails with a cast exception only at
 * invocation.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.graphics.vector.ImageVector
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.phone.catalog.CatalogScreen
import cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel
import cz.evnonex.cinema.ui.phone.home.QuickNavChip
import cz.evnonex.cinema.ui.tv.home.CategoryRow
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel
import cz.evnonex.cinema.ui.tv.settings.AuthForm
import cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel

@Suppress("UNCHECKED_CAST")
class ComposableCallRestart {
      val classId: Int
      val p1: Any?
      val p2: Any?
      val p3: Any?
      val p4: Any?
      val p5: Int
public constructor(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Int, classId: Int) {
  this.p1 = p1
  this.p2 = p2
  this.p3 = p3
  this.p4 = p4
  this.p5 = p5
  this.classId = classId
}

    public constructor(p1: Any?, p2: Any?, p3: Function0<Unit>, p4: Any?, p5: Int, classId: Int) {
  // the function argument is stored as the fourth value, the following one as the third
  this.p1 = p1
  this.p2 = p2
  this.p4 = p3
  this.p3 = p4
  this.p5 = p5
  this.classId = classId
}

    /**
     * Any number above 6 runs the AuthForm variant (1 and 2 held Compose-internal helpers).
     */
    @Composable
    operator fun invoke() {
      return when(classId) {
        0 -> { invoke0()
        }
        3 -> { invoke3()
        }
        4 -> { invoke4()
        }
        5 -> { invoke5()
        }
        6 -> { invoke6()
        }
        else -> { invoke7()
}
      }
    }
  @Composable
  private fun invoke0() {
    VoiceoverRowItem(this.p1 as VoiceoverOption, this.p2 as FocusRequester, this.p3 as (Key) -> Boolean, this.p4 as Function0<Unit>)
  }
  @Composable
  private fun invoke3() {
    // The fourth value is read before the third, so an instance built with the second constructor
    // passes its function argument third and the following argument fourth, in the order it was
    // given.
    CatalogScreen(this.p1 as String, this.p2 as Function2<Int, String, Unit>, this.p4 as Function0<Unit>, this.p3 as CatalogViewModel)
  }
  @Composable
  private fun invoke4() {
    with(this.p1 as RowScope) { QuickNavChip(this@ComposableCallRestart.p2 as ImageVector, this@ComposableCallRestart.p3 as String, this@ComposableCallRestart.p4 as Function0<Unit>) }
  }
  @Composable
  private fun invoke5() {
    CategoryRow(this.p1 as Category, this.p2 as TvHomeViewModel, this.p3 as Function2<Int, String, Unit>, this.p4 as Function2<String, String, Unit>)
  }
  @Composable
  private fun invoke6() {
    // Uses the same slot order as the catalog variant: the fourth value becomes the first callback
    // and the third value the second.
    TvSettingsScreen(this.p1 as TvSettingsViewModel, this.p2 as UpdateViewModel, this.p4 as Function0<Unit>, this.p3 as Function0<Unit>)
  }
  @Composable
  private fun invoke7() {
    AuthForm(this.p1 as TvSettingsViewModel.UiState, this.p2 as Function2<String, String, Unit>, this.p3 as Function1<String, Unit>, this.p4 as Function0<Unit>)
  }
}
