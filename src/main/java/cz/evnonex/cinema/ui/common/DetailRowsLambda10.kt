package cz.evnonex.cinema.ui.common

import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

// Variant 0 fills the poster LazyRow; variant 1 is an animation frame callback that
// reuses the fields for the start-time ref, animation, state and update callback.
class DetailRowsLambda10 private constructor(
    val `$r8$classId`: Int,
    val `$items`: Any?,
    val `$initialFocusIndex`: Any?,
    val `$focusGate`: Any?,
    val `$tileWidth`: Float,
    val `$onClick`: Function<*>,
) : Function1<Any?, Any?> {

    /**
     * Variant 0 keeps the constructor order, so its fields match their names.
     */
    constructor(list: List<*>, integer: Int?, requester: FocusRequester, f: Float, function: Function2<*, *, *>) :
        this(0, list, integer, requester, f, function)

    /**
     * Variant 1 puts the animation in $initialFocusIndex and the state in $focusGate, so the field
     * names do not match their contents in this variant.
     */
    constructor(ref: Ref.ObjectRef<*>, f: Float, animation: Animation<*, *>, state: AnimationState<*, *>, function: Function1<*, *>) :
        this(1, ref, animation, state, f, function)

    override fun invoke(p1: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val scope = p1 as LazyListScope
                val list = `$items` as List<*>
                // With a null key, items are identified by position, so reordering the list moves
                // per-item state along with the index.
                scope.items(
                    list.size,
                    null,
                    `PlayerMenusKt$QualityMenu$lambda$206$lambda$205$$inlined$itemsIndexed$default$2`(list, 2),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        `DetailRowsKt$MediaPosterRow_TN_CM5M$lambda$10$lambda$9$lambda$8$$inlined$itemsIndexed$default$3`(
                            list, `$initialFocusIndex` as Int?, `$focusGate` as FocusRequester, `$tileWidth`, `$onClick` as Function2<*, *, *>
                        )
                    )
                )
                return Unit
            }
            else -> {
                // p1 is the frame time passed to the callback, and the delegate's result is
                // returned.
                val longValue = p1 as Long
                val ref = `$items` as Ref.ObjectRef<*>
                val state = `$focusGate` as AnimationState<*, *>
                val function = `$onClick` as Function1<*, *>
                return SuspendAnimationKt.`$r8$lambda$2CwHmiiLs6m0fub3fUWpeeWU6Z8`(ref, `$tileWidth`, `$initialFocusIndex` as Animation<*, *>, state, function, longValue)
            }
        }
    }
}
