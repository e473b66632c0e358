/*
 * Defines a fixed section-label list item and a class that records the arguments of one of two
 * composable calls and replays them on invoke. Each public constructor fixes classId and fills
 * only the fields its own branch reads. The primary constructor is private, so no instance mixes
 * the two sets. invoke() switches on classId and unwraps the needed fields with requireNotNull
 * before making the call.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import cz.evnonex.cinema.data.model.PlayerSource
import kotlinx.coroutines.CoroutineScope

/**
 * Takes no input, so every occurrence renders the same label, and it must be invoked inside a lazy
 * list item scope.
 */
internal val OtherVariantsItem: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("Другие варианты")
}

/**
 * classId 0 draws SourcesSelectionDialog again. classId 1 draws a tooltip's popup: the body at
 * the provider's position, dismissing the tooltip on an outside tap. Each constructor nulls the
 * fields the other branch uses.
 */
class SourcesDialogOrTooltip private constructor(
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
    private val tooltipBody: (@Composable () -> Unit)?,
    private val changedFlags: Int,
) {
    /**
     * Dialog variant with classId 0; every argument is non-null, so the requireNotNull checks in
     * branch 0 always pass for instances built here.
     */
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

    /**
     * Tooltip variant with classId 1; selected is set to false because only the dialog branch
     * reads it.
     */
    constructor(
        provider: PopupPositionProvider,
        tooltipState: BasicTooltipState,
        scope: CoroutineScope,
        tooltipPersistent: Boolean,
        tooltipBody: @Composable () -> Unit,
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

    @Composable
    operator fun invoke() {
        // Only the two public constructors set classId, so it is always 0 or 1 and the else branch
        // is exactly the tooltip case.
        when (classId) {
            0 -> {
                SourcesSelectionDialog(
                    sources = requireNotNull(sources),
                    sourceName = requireNotNull(sourceName),
                    selected = selected,
                    onSourceSelect = requireNotNull(onSourceSelect),
                    onDismiss = requireNotNull(onDismiss),
                )
                return
            }
            else -> {
                // A persistent tooltip's popup takes the focus; an outside tap dismisses it.
                val state = requireNotNull(tooltipState)
                // Arguments follow Popup's parameter order: position provider, dismiss request,
                // properties, content. state is unwrapped once above, so the dismiss lambda
                // captures a non-null tooltip state.
                Popup(
                    requireNotNull(provider),
                    { state.dismiss() },
                    PopupProperties(focusable = tooltipPersistent),
                    requireNotNull(tooltipBody),
                )
                return
            }
        }
    }
}
