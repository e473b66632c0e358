/*
 * Replays one of two composable calls with arguments captured at construction: the player
 * top-action bar or a basic tooltip box. Each public constructor fills only its own group of
 * fields and sets the other group to null, false or 0. Invoke then switches on the stored id,
 * unwraps each needed field with requireNotNull and passes them on in position order, so the order
 * must match the parameters of the called composable.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.BasicTooltipBox
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.PopupPositionProvider

/**
 * classId 0 draws PlayerTopActions; any other id draws a BasicTooltipBox. The tooltip
 * constructor takes classId from its caller. Passing 0 there would reach PlayerTopActions with
 * null fields and throw IllegalArgumentException.
 */
class TopActionsOrTooltipRestart private constructor(
    private val classId: Int,
    private val onPlayClick: (() -> Unit)?,
    private val onSpeedClick: ((PlayerMenu) -> Unit)?,
    private val modifier: Modifier?,
    private val requester: FocusRequester?,
    private val onSettingsClick: (() -> Unit)?,
    private val enabled: Boolean,
    private val compact: Boolean,
    private val changedFlags: Int,
    private val changedFlags2: Int,
    private val provider: PopupPositionProvider?,
    private val tooltipContent: (@Composable () -> Unit)?,
    private val tooltipState: androidx.compose.foundation.BasicTooltipState?,
    private val tooltipModifier: Modifier?,
    private val tooltipPersistent: Boolean,
    private val tooltipVisible: Boolean,
    private val tooltipBody: (@Composable () -> Unit)?,
    private val tooltipFlags: Int,
    private val tooltipFlags2: Int,
) {
    /**
     * Fixes classId at 0 and fills only the player fields, leaving the tooltip fields null, so an
     * instance built here can only draw PlayerTopActions.
     */
    constructor(
        onPlayClick: () -> Unit,
        onSpeedClick: (PlayerMenu) -> Unit,
        modifier: Modifier,
        requester: FocusRequester,
        onSettingsClick: () -> Unit,
        enabled: Boolean,
        compact: Boolean,
        changedFlags: Int,
        changedFlags2: Int,
    ) : this(
        classId = 0,
        onPlayClick = onPlayClick,
        onSpeedClick = onSpeedClick,
        modifier = modifier,
        requester = requester,
        onSettingsClick = onSettingsClick,
        enabled = enabled,
        compact = compact,
        changedFlags = changedFlags,
        changedFlags2 = changedFlags2,
        provider = null,
        tooltipContent = null,
        tooltipState = null,
        tooltipModifier = null,
        tooltipPersistent = false,
        tooltipVisible = false,
        tooltipBody = null,
        tooltipFlags = 0,
        tooltipFlags2 = 0,
    )

    /**
     * Call this only with a classId other than 0; both other values draw the same tooltip box.
     * The player fields stay null and false.
     */
    constructor(
        provider: PopupPositionProvider,
        tooltipContent: @Composable () -> Unit,
        tooltipState: BasicTooltipState,
        tooltipModifier: Modifier,
        tooltipPersistent: Boolean,
        tooltipVisible: Boolean,
        tooltipBody: @Composable () -> Unit,
        tooltipFlags: Int,
        tooltipFlags2: Int,
        classId: Int,
    ) : this(
        classId = classId,
        onPlayClick = null,
        onSpeedClick = null,
        modifier = null,
        requester = null,
        onSettingsClick = null,
        enabled = false,
        compact = false,
        changedFlags = 0,
        changedFlags2 = 0,
        provider = provider,
        tooltipContent = tooltipContent,
        tooltipState = tooltipState,
        tooltipModifier = tooltipModifier,
        tooltipPersistent = tooltipPersistent,
        tooltipVisible = tooltipVisible,
        tooltipBody = tooltipBody,
        tooltipFlags = tooltipFlags,
        tooltipFlags2 = tooltipFlags2,
    )

    /**
     * Must run in a composable context; each call emits exactly one of the two composables, chosen
     * by classId.
     */
    @Composable
    operator fun invoke() {
        // Only the id picks the branch; whether the fields that branch needs were supplied is
        // checked only by the requireNotNull calls inside it.
        when (classId) {
            0 -> {
                // Arguments go by position, so their order must match the parameters of
                // PlayerTopActions; enabled and compact need no check because they cannot be null.
                PlayerTopActions(
                    requireNotNull(onPlayClick),
                    requireNotNull(onSpeedClick),
                    requireNotNull(modifier),
                    requireNotNull(requester),
                    requireNotNull(onSettingsClick),
                    enabled,
                    compact,
                )
                // Returning here keeps the tooltip branches from also running for id 0.
                return
            }
            // tooltipContent is the popup drawn while tooltipState is visible, and tooltipBody is
            // the anchor drawn in place. The sixth argument, tooltipVisible, fills the
            // enableUserInput slot of BasicTooltipBox, which decides whether hover and gestures
            // may open and close the tooltip.
            1 -> {
                // Both tooltip branches draw the same box: anchored by the provider, shown for
                // the state; a persistent tooltip is focusable.
                BasicTooltipBox(
                    requireNotNull(provider),
                    requireNotNull(tooltipContent),
                    requireNotNull(tooltipState),
                    requireNotNull(tooltipModifier),
                    tooltipPersistent,
                    tooltipVisible,
                    requireNotNull(tooltipBody),
                )
                return
            }
            else -> {
                // Receives id 2 and every other id that is neither 0 nor 1, negatives included,
                // with the same arguments in the same order as branch 1.
                BasicTooltipBox(
                    requireNotNull(provider),
                    requireNotNull(tooltipContent),
                    requireNotNull(tooltipState),
                    requireNotNull(tooltipModifier),
                    tooltipPersistent,
                    tooltipVisible,
                    requireNotNull(tooltipBody),
                )
                return
            }
        }
    }
}
