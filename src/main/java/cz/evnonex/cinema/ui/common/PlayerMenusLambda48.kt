/*
 * Holds the arguments of one of eight composable calls and replays that call when invoked with a
 * Composer and an integer, with the variant number picking the target. Four untyped values and one
 * integer word are stored and cast per variant, so a value in the wrong slot fails with a cast
 * exception only at invocation. Variants 1 and 2 return their callee's result and use the caller's
 * integer. The others return Unit and ignore it.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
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

class PlayerMenusLambda48 : (Any?, Any?) -> Any? {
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
     * Any number above 6 runs the AuthForm variant.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
      return when(classId) {
        0 -> { invoke0(p1, p2)
        }
        1 -> { invoke1(p1, p2)
        }
        2 -> { invoke2(p1, p2)
        }
        3 -> { invoke3(p1, p2)
        }
        4 -> { invoke4(p1, p2)
        }
        5 -> { invoke5(p1, p2)
        }
        6 -> { invoke6(p1, p2)
        }
        else -> { invoke7(p1, p2)
}
      }
    }
  private fun invoke0(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    // Every Unit-returning variant sets the lowest bit of the stored word before
    // updateChangedFlags, so 4 becomes 5.
    VoiceoverRowItem(this.p1 as VoiceoverOption, this.p2 as FocusRequester, this.p3 as Function1<Any?, Unit>, this.p4 as Function0<Unit>, composer, updateChangedFlags((this.p5) or 1))
  }
  private fun invoke1(p1: Any?, p2: Any?): Any? {
    val compositionLocal = this.p2 as ProvidableCompositionLocal<*>
    val function = this.p3 as Function5<Any?, Any?, Any?, Any?, Any?, Any?>
    // Unlike the other variants, this one passes the stored integer unmodified and forwards both
    // the caller's Composer and its integer.
    return BasicTextContextMenuProviderKt.`$r8$lambda$KB_npU12UCwbMv51dn6ZAvshnaQ`(this.p1 as Modifier, compositionLocal, function, this.p4 as Function2<Any?, Any?, Any?>, p5, p1 as Composer, p2 as Int)
  }
  private fun invoke2(p1: Any?, p2: Any?): Any? {
    // The first value must be a ComposableLambdaImpl. The other three are passed without casts, so
    // only the callee checks their types.
    return ComposableLambdaImpl.`$r8$lambda$O5TPxPLQ3eX8eqa0jsggcUyyr5k`(this.p1 as ComposableLambdaImpl, (this.p2), (this.p3), (this.p4), p5, p1 as Composer, p2 as Int)
  }
  private fun invoke3(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    // The fourth value is read before the third, so an instance built with the second constructor
    // passes its function argument third and the following argument fourth, in the order it was
    // given.
    CatalogScreen(this.p1 as String, this.p2 as Function2<Any?, Any?, Unit>, this.p4 as Function0<Unit>, this.p3 as CatalogViewModel, composer, updateChangedFlags((this.p5) or 1))
  }
  private fun invoke4(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    QuickNavChip(this.p1 as RowScopeInstance, this.p2 as ImageVector, this.p3 as String, this.p4 as Function0<Unit>, composer, updateChangedFlags((this.p5) or 1))
  }
  private fun invoke5(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    CategoryRow(this.p1 as Category, this.p2 as TvHomeViewModel, this.p3 as Function2<Any?, Any?, Unit>, this.p4 as Function2<Any?, Any?, Unit>, composer, updateChangedFlags((this.p5) or 1))
  }
  private fun invoke6(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    // Uses the same slot order as the catalog variant: the fourth value becomes the first callback
    // and the third value the second.
    TvSettingsScreen(this.p1 as TvSettingsViewModel, this.p2 as UpdateViewModel, this.p4 as Function0<Unit>, this.p3 as Function0<Unit>, composer, updateChangedFlags((this.p5) or 1))
  }
  private fun invoke7(p1: Any?, p2: Any?) {
    val composer = p1 as Composer
    AuthForm(this.p1 as TvSettingsViewModel.UiState, this.p2 as Function2<Any?, Any?, Unit>, this.p3 as Function1<Any?, Unit>, this.p4 as Function0<Unit>, composer, updateChangedFlags((this.p5) or 1))
  }
}
