/*
 * Replays one of seven composable calls when its scope recomposes, choosing the target by classId.
 * Each branch casts four generic slots (primary, secondary, tertiary, function) and two ints back
 * to that target's parameter types. Five constructors fill the slots in different orders: the
 * person-screen, player-screen and popup forms fix classId at 5, 6 and 1, and the other two take
 * the id from the caller. A slot's meaning therefore changes with classId, and the constructor and
 * id must agree for the casts in invoke to succeed.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.PopupPositionProvider
import cz.evnonex.cinema.ui.tv.person.TvPersonScreen
import cz.evnonex.cinema.ui.tv.person.TvPersonViewModel
import cz.evnonex.cinema.ui.tv.player.WebViewPlayerScreen

// Restart lambda shared by several composables; classId selects the target.
class PlayerMenusLambda52 : Function2<Composer, Int, Unit> {
  /**
   * Branch selector: 0 chip, 1 popup, 2 and 3 lazy layouts, 4 selection container, 5 person
   * screen, anything else the web player screen.
   */
  val classId: Int
  /**
   * Usually the first change mask, but for classId 5 it carries the item count and the mask sits
   * in secondaryInt.
   */
  val primaryInt: Int
  /**
   * Holds the modifier, label, person id, prefetch state, selection or source, depending on the
   * branch.
   */
  val secondary: Any?
  val primary: Any?
  val function: Function<*>
  /**
   * Holds the content lambda, measure policy, FocusRequester, view model or finish callback,
   * depending on the branch.
   */
  val tertiary: Any?
  val secondaryInt: Int

  /**
   * Captures TvPersonScreen arguments under classId 5, with personId in secondary and the content
   * factory in primary.
   */
  constructor(
    itemCount: Int,
    personId: String,
    contentFactory: Function2<*, *, *>,
    onOpenItemDetail: Function0<Unit>,
    viewModel: TvPersonViewModel,
    changed: Int,
  ) {
    this.classId = 5
    this.primaryInt = itemCount
    this.secondary = personId
    this.primary = contentFactory
    this.function = onOpenItemDetail
    this.tertiary = viewModel
    this.secondaryInt = changed
  }

  /**
   * Captures popup arguments under classId 1, with the position provider in primary and the
   * modifier in secondary.
   */
  constructor(
    popupPositionProvider: PopupPositionProvider,
    onDismissRequest: Function0<*>,
    modifier: Modifier,
    content: Function1<*, *>,
    changed: Int,
    changed1: Int,
  ) {
    this.classId = 1
    this.primary = popupPositionProvider
    this.function = onDismissRequest
    this.secondary = modifier
    this.tertiary = content
    this.primaryInt = changed
    this.secondaryInt = changed1
  }

  /**
   * Lets the caller choose classId; for id 0, invoke reads primary as the icon, secondary as the
   * label and tertiary as the FocusRequester.
   */
  constructor(
    primary: Any?,
    secondary: Any?,
    tertiary: Any?,
    function: Function<*>,
    primaryInt: Int,
    secondaryInt: Int,
    classId: Int,
  ) {
    this.classId = classId
    this.primary = primary
    this.secondary = secondary
    this.tertiary = tertiary
    this.function = function
    this.primaryInt = primaryInt
    this.secondaryInt = secondaryInt
  }

  /**
   * Source goes into secondary and title into primary; invoke reads them back in that same crossed
   * order, so the two strings reach WebViewPlayerScreen as source then title.
   */
  constructor(
    source: String,
    title: String,
    onBack: Function0<Unit>,
    onFinished: Function0<Unit>,
    changed: Int,
    changed1: Int,
  ) {
    this.classId = 6
    this.secondary = source
    this.primary = title
    this.function = onBack
    this.tertiary = onFinished
    this.primaryInt = changed
    this.secondaryInt = changed1
  }

  /**
   * measurePolicy is Any? because id 2 reads it as a two-argument function and id 3 as a
   * LazyLayoutMeasurePolicy.
   */
  constructor(
    itemProvider: Function0<*>,
    modifier: Modifier,
    prefetchState: LazyLayoutPrefetchState?,
    measurePolicy: Any?,
    changed: Int,
    changed1: Int,
    classId: Int,
  ) {
    this.classId = classId
    this.function = itemProvider
    this.primary = modifier
    this.secondary = prefetchState
    this.tertiary = measurePolicy
    this.primaryInt = changed
    this.secondaryInt = changed1
  }

    /**
     * Runs the selected target with the Composer the runtime supplies when the scope restarts.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (this.classId) {
            0 -> {
                // Branches 0, 5 and the default set bit 0 of their stored mask and normalise it,
                // so the call runs instead of skipping; branches 1 to 4 forward both stored ints
                // and the incoming flags untouched.
                val updatedFlags = updateChangedFlags(this.primaryInt or 1)
                ActionChip(
                    this.primary as ImageVector,
                    this.secondary as String,
                    this.tertiary as FocusRequester,
                    this.function as Function0<Unit>,
                    composer,
                    updatedFlags,
                    this.secondaryInt,
                )
            }
            // Arguments are forwarded in the callee's order, which differs from the slot order;
            // the function slot comes second here.
            1 -> ContextMenuUiKt.`$r8$lambda$GWrK0_zGQqCqvwRpH_GduZSratw`(
                this.primary as PopupPositionProvider?,
                this.function as Function0<*>?,
                this.secondary as Modifier?,
                this.tertiary as Function1<*, *>?,
                this.primaryInt,
                this.secondaryInt,
                composer,
                flags,
            )
            // Ids 2 and 3 share every slot except tertiary, whose cast picks the measure-policy
            // form.
            2 -> LazyLayoutKt.`$r8$lambda$QHhSiIdZGglThAZ7MKR_sDT0P3E`(
                this.function as Function0<*>?,
                this.primary as Modifier?,
                this.secondary as LazyLayoutPrefetchState?,
                this.tertiary as Function2<*, *, *>?,
                this.primaryInt,
                this.secondaryInt,
                composer,
                flags,
            )
            3 -> LazyLayoutKt.`$r8$lambda$aVJpxiBYlWtZaKwNOE2GFwtdYh4`(
                this.function as Function0<*>?,
                this.primary as Modifier?,
                this.secondary as LazyLayoutPrefetchState?,
                this.tertiary as LazyLayoutMeasurePolicy?,
                this.primaryInt,
                this.secondaryInt,
                composer,
                flags,
            )
            // The selection container reads tertiary as its change callback and function as its
            // content.
            4 -> SelectionContainerKt.`$r8$lambda$gM98n6IVUrt0WUK1_qtZFsN3cBA`(
                this.primary as Modifier?,
                this.secondary as Selection?,
                this.tertiary as Function1<*, *>?,
                this.function as Function2<*, *, *>?,
                this.primaryInt,
                this.secondaryInt,
                composer,
                flags,
            )
            5 -> {
                // This branch masks secondaryInt, not primaryInt, because primaryInt holds the
                // item count; TvPersonScreen takes a single mask.
                val updatedFlags = updateChangedFlags(this.secondaryInt or 1)
                TvPersonScreen(
                    this.primaryInt,
                    this.secondary as String,
                    this.primary as Function2<Composer, Int, Unit>,
                    this.function as Function0<Unit>,
                    this.tertiary as TvPersonViewModel,
                    composer,
                    updatedFlags,
                )
            }
            else -> {
                val updatedFlags = updateChangedFlags(this.primaryInt or 1)
                // The forced mask comes from primaryInt, and secondaryInt is passed as the second
                // mask unchanged.
                WebViewPlayerScreen(
                    this.secondary as String,
                    this.primary as String,
                    this.function as Function0<Unit>,
                    this.tertiary as Function0<Unit>,
                    composer,
                    updatedFlags,
                    this.secondaryInt,
                )
            }
        }
    }
}
