package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.BasicTooltipKt
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.window.PopupPositionProvider
import cz.evnonex.cinema.data.model.PlayerSource
import kotlinx.coroutines.CoroutineScope

/**
 * classId 0 draws SourcesSelectionDialog again with bit 0 forced in its mask. classId 1 forwards
 * to a tooltip helper with the scope, the raw changedFlags and p2. Each constructor nulls the
 * fields the other branch uses.
 */
class PlayerMenusLambda3 private constructor(
    private val classId: Int,
    private val sources: List<PlayerSource>?,
    private val sourceName: String?,
    private val selected: Boolean,
    private val onSourceSelect: ((PlayerSource) -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val provider: PopupPositionProvider?,
    private val tooltipState: androidx.compose.foundation.BasicTooltipState?,
    private val scope: CoroutineScope?,
    private val tooltipPersistent: Boolean,
    private val tooltipBody: ((Composer, Int) -> Unit)?,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    constructor(
        sources: List<PlayerSource>,
        sourceName: String,
        selected: Boolean,
        onSourceSelect: (PlayerSource) -> Unit,
        onDismiss: () -> Unit,
        changedFlags: Int,
    ) : this(
        classId = 0,
        sources = sources,
        sourceName = sourceName,
        selected = selected,
        onSourceSelect = onSourceSelect,
        onDismiss = onDismiss,
        provider = null,
        tooltipState = null,
        scope = null,
        tooltipPersistent = false,
        tooltipBody = null,
        changedFlags = changedFlags,
    )

    constructor(
        provider: PopupPositionProvider,
        tooltipState: BasicTooltipState,
        scope: CoroutineScope,
        tooltipPersistent: Boolean,
        tooltipBody: (Composer, Int) -> Unit,
        changedFlags: Int,
    ) : this(
        classId = 1,
        sources = null,
        sourceName = null,
        selected = false,
        onSourceSelect = null,
        onDismiss = null,
        provider = provider,
        tooltipState = tooltipState,
        scope = scope,
        tooltipPersistent = tooltipPersistent,
        tooltipBody = tooltipBody,
        changedFlags = changedFlags,
    )

    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                // The source list, name and both callbacks are required here, and a null one
                // throws IllegalArgumentException.
                SourcesSelectionDialog(
                    sources = requireNotNull(sources),
                    sourceName = requireNotNull(sourceName),
                    selected = selected,
                    onSourceSelect = requireNotNull(onSourceSelect),
                    onDismiss = requireNotNull(onDismiss),
                    `$composer` = p1,
                    `$changed` = updateChangedFlags(changedFlags or 1),
                )
                return
            }
            else -> {
                // Unlike branch 0, changedFlags goes through without updateChangedFlags, so no bit
                // is forced.
                BasicTooltipKt.`$r8$lambda$LgjTv0k90uE9p_AnZyPYdqytP5g`(
                    requireNotNull(provider),
                    requireNotNull(tooltipState),
                    requireNotNull(scope),
                    tooltipPersistent,
                    requireNotNull(tooltipBody),
                    changedFlags,
                    p1,
                    p2,
                )
                return
            }
        }
    }
}
