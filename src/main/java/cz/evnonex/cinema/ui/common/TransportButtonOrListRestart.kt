/*
 * Keeps the arguments of one of three composable calls so the call can be composed again.
 * invoke switches on classId and casts each shared field back to the type that target
 * expects. One constructor captures lazy-list arguments with a caller-given classId. The other
 * captures button arguments and fixes classId at 0. A field's meaning depends on classId, so an id
 * that doesn't match the constructor used makes a cast in invoke throw ClassCastException.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

// Composes TransportButton (0), LazyColumn (1) or LazyRow (other ids) with the stored arguments.
@Suppress("UNCHECKED_CAST")
class TransportButtonOrListRestart {
  /**
   * Selects the replay target: 0 calls TransportButton, 1 the vertical list entry point, and any
   * other value the horizontal one.
   */
  val classId: Int
  val modifier: Modifier
  /**
   * Holds the ImageVector for id 0 or the LazyListState for the list ids; the button branch casts
   * it as non-null, the list branches as nullable.
   */
  val iconOrState: Any?
  val labelOrPadding: Any?
  val enabledOrReversed: Boolean
  /**
   * Holds the FocusRequester for the button; for the lists it holds the arrangement, read as
   * Arrangement.Vertical under id 1 and Arrangement.Horizontal otherwise, which is why the list
   * constructor types it as Any?.
   */
  val focusRequesterOrArrangement: Any?
  val onClickOrAlignment: Any?
  val onMoveOrFling: Any?
  val selectedOrScrollEnabled: Boolean
  /**
   * Holds the onFocused callback for the button, or the nullable OverscrollEffect for the lists.
   */
  val onFocusedOrOverscroll: Any?
  val onBlurredOrContent: Function<*>
  /**
   * Holds the change mask recorded at the original call; the button branch reworks it before use,
   * while the list branches forward it as stored.
   */
  val changed: Int
  /**
   * Holds the second change mask, which every branch forwards as stored.
   */
  val changed1: Int

  /**
   * Arrangement and alignment are Any? because their axis follows classId: id 1 expects
   * Arrangement.Vertical with Alignment.Horizontal, and other ids the horizontal/vertical pair.
   */
  constructor(
    modifier: Modifier,
    state: LazyListState,
    contentPadding: PaddingValues,
    reverseLayout: Boolean,
    arrangement: Any?,
    alignment: Any?,
    flingBehavior: FlingBehavior,
    userScrollEnabled: Boolean,
    overscrollEffect: OverscrollEffect?,
    content: Function1<*, *>,
    changed: Int,
    changed1: Int,
    classId: Int,
  ) {
    this.classId = classId
    this.modifier = modifier
    this.iconOrState = state
    this.labelOrPadding = contentPadding
    this.enabledOrReversed = reverseLayout
    this.focusRequesterOrArrangement = arrangement
    this.onClickOrAlignment = alignment
    this.onMoveOrFling = flingBehavior
    this.selectedOrScrollEnabled = userScrollEnabled
    this.onFocusedOrOverscroll = overscrollEffect
    this.onBlurredOrContent = content
    this.changed = changed
    this.changed1 = changed1
  }

  /**
   * Captures the button arguments; classId is always 0 for instances built here.
   */
  constructor(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    selected: Boolean,
    focusRequester: FocusRequester,
    modifier: Modifier,
    onClick: Function0<Unit>,
    onMove: Function0<Unit>,
    onFocused: Function0<Unit>,
    onBlurred: Function0<Unit>,
    changed: Int,
    changed1: Int,
  ) {
    this.classId = 0
    this.iconOrState = icon
    this.labelOrPadding = label
    this.enabledOrReversed = enabled
    this.selectedOrScrollEnabled = selected
    this.focusRequesterOrArrangement = focusRequester
    this.modifier = modifier
    this.onClickOrAlignment = onClick
    this.onMoveOrFling = onMove
    this.onFocusedOrOverscroll = onFocused
    this.onBlurredOrContent = onBlurred
    this.changed = changed
    this.changed1 = changed1
  }

    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> {
                TransportButton(
                    this.iconOrState as ImageVector,
                    this.labelOrPadding as String,
                    this.enabledOrReversed,
                    this.selectedOrScrollEnabled,
                    this.focusRequesterOrArrangement as FocusRequester,
                    this.modifier,
                    this.onClickOrAlignment as Function0<Unit>,
                    this.onMoveOrFling as Function0<Unit>,
                    this.onFocusedOrOverscroll as Function0<Unit>,
                    this.onBlurredOrContent as Function0<Unit>,
                )
            }
            // Both list branches pass the captured arguments in the list's parameter order.
            1 -> LazyColumn(
                this.modifier,
                this.iconOrState as LazyListState,
                this.labelOrPadding as PaddingValues,
                this.enabledOrReversed,
                this.focusRequesterOrArrangement as Arrangement.Vertical,
                this.onClickOrAlignment as Alignment.Horizontal,
                this.onMoveOrFling as FlingBehavior,
                this.selectedOrScrollEnabled,
                this.onFocusedOrOverscroll as OverscrollEffect?,
                this.onBlurredOrContent as LazyListScope.() -> Unit,
            )
            else -> LazyRow(
                this.modifier,
                this.iconOrState as LazyListState,
                this.labelOrPadding as PaddingValues,
                this.enabledOrReversed,
                this.focusRequesterOrArrangement as Arrangement.Horizontal,
                this.onClickOrAlignment as Alignment.Vertical,
                this.onMoveOrFling as FlingBehavior,
                this.selectedOrScrollEnabled,
                this.onFocusedOrOverscroll as OverscrollEffect?,
                this.onBlurredOrContent as LazyListScope.() -> Unit,
            )
        }
    }
}
