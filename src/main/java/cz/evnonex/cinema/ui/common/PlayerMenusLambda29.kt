package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.BasicTooltipKt
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.BasicTooltip_androidKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.PopupPositionProvider

/**
 * classId 0 draws PlayerTopActions; any other id forwards to a tooltip helper. The tooltip
 * constructor takes classId from its caller. Passing 0 there would reach PlayerTopActions with
 * null fields and throw IllegalArgumentException.
 */
class PlayerMenusLambda29 private constructor(
    private val classId: Int,
    private val onPlayClick: (() -> Unit)?,
    private val onSpeedClick: ((Int) -> Unit)?,
    private val modifier: Modifier?,
    private val requester: FocusRequester?,
    private val onSettingsClick: (() -> Unit)?,
    private val enabled: Boolean,
    private val compact: Boolean,
    private val changedFlags: Int,
    private val changedFlags2: Int,
    private val provider: PopupPositionProvider?,
    private val tooltipContent: ((Composer, Int) -> Unit)?,
    private val tooltipState: androidx.compose.foundation.BasicTooltipState?,
    private val tooltipModifier: Modifier?,
    private val tooltipPersistent: Boolean,
    private val tooltipVisible: Boolean,
    private val tooltipBody: ((Composer, Int) -> Unit)?,
    private val tooltipFlags: Int,
    private val tooltipFlags2: Int,
) : (Composer, Int) -> Unit {
    constructor(
        onPlayClick: () -> Unit,
        onSpeedClick: (Int) -> Unit,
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
     * Call this only with a classId other than 0. With 1 the BasicTooltipKt helper runs, and with
     * any other value the BasicTooltip_androidKt helper runs. The player fields stay null and
     * false.
     */
    constructor(
        provider: PopupPositionProvider,
        tooltipContent: (Composer, Int) -> Unit,
        tooltipState: BasicTooltipState,
        tooltipModifier: Modifier,
        tooltipPersistent: Boolean,
        tooltipVisible: Boolean,
        tooltipBody: (Composer, Int) -> Unit,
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

    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // Only the first mask gets bit 0 set to force recomposition. The second mask,
                // changedFlags2, is passed on unchanged.
                PlayerTopActions(
                    onPlayClick = requireNotNull(onPlayClick),
                    onSpeedClick = requireNotNull(onSpeedClick),
                    modifier = requireNotNull(modifier),
                    requester = requireNotNull(requester),
                    onSettingsClick = requireNotNull(onSettingsClick),
                    enabled = enabled,
                    compact = compact,
                    `$composer` = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                    `$changed1` = changedFlags2,
                )
                return
            }
            1 -> {
                // Both tooltip branches pass the captured masks, the current composer and p2
                // through untouched, with no bit forced.
                BasicTooltipKt.`$r8$lambda$n2wsnSL8gRt0MSZdbGmu6rgNWvM`(
                    requireNotNull(provider),
                    requireNotNull(tooltipContent),
                    requireNotNull(tooltipState),
                    requireNotNull(tooltipModifier),
                    tooltipPersistent,
                    tooltipVisible,
                    requireNotNull(tooltipBody),
                    tooltipFlags,
                    tooltipFlags2,
                    p1,
                    p2,
                )
                return
            }
            else -> {
                BasicTooltip_androidKt.`$r8$lambda$rvou8ArcPRK_Efc12tHAEZAfXs0`(
                    requireNotNull(provider),
                    requireNotNull(tooltipContent),
                    requireNotNull(tooltipState),
                    requireNotNull(tooltipModifier),
                    tooltipPersistent,
                    tooltipVisible,
                    requireNotNull(tooltipBody),
                    tooltipFlags,
                    tooltipFlags2,
                    p1,
                    p2,
                )
                return
            }
        }
    }
}
