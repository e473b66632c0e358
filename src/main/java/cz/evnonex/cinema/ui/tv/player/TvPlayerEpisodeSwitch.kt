/*
 * Holds the player screen's Compose states and reloads sources when a new item is picked. Calling
 * it with id 0 or 1 stores the picked item and group. It then resets the position and the source
 * flags and calls TvPlayerViewModel.loadSources for that item. The fields are typed Any? and cast
 * back inside invoke, so the public constructor is what ties each one to its MutableState type.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState

// Class ids 0 and 1 reload the sources for a newly picked item.
@Suppress("UNCHECKED_CAST")
class TvPlayerEpisodeSwitch private constructor(
    val `$id`: Int,
    val `this$0`: Any,
    val `$index`: Int,
    val `$type`: Any?,
    val `$groupIndexState`: Any?,
    val `$itemIndexState`: Any?,
    val `$positionMs`: Any?,
    val awaitingSourcesState: Any?,
    val sniffedState: Any?,
    val serverTriedState: Any?,
    val embedFallbackState: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Moves id to the front so the arguments match the field order of the private constructor.
     */
    constructor(
        viewModel: TvPlayerViewModel,
        index: Int,
        type: String,
        groupIndexState: MutableState<Int?>,
        itemIndexState: MutableState<Int?>,
        positionMs: MutableState<Long>,
        awaitingEpisodeSources: MutableState<Boolean>,
        sniffed: MutableState<*>,
        serverTried: MutableState<Boolean>,
        useEmbedFallback: MutableState<Boolean>,
        id: Int
    ) : this(id, viewModel, index, type, groupIndexState, itemIndexState, positionMs, awaitingEpisodeSources, sniffed, serverTried, useEmbedFallback)

    /**
     * Ids 0 and 1 read p1 as the item index and p2 as the
     * group index, which may be null.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        // Any other id returns Unit and changes no state.
        return when (`$id`) {
            0 -> {
                // p1 must be a non-null Int, or this cast throws before any state is changed.
                val itemIndex: Int = p1 as Int
                // A null group means the item is picked within the current group.
                val groupIndex: Int? = p2 as Int?
                val groupIndexState = `$groupIndexState` as MutableState<Int?>
                // This is read before the state is written below. With p2 = null and state 2 it
                // loads group 2; with p2 = 3 it loads group 3.
                val currentGroupIndex: Int? = groupIndex ?: groupIndexState.value
                (`$itemIndexState` as MutableState<Int>).value = itemIndex
                if (groupIndex != null) {
                    // Only a non-null group overwrites the state, so a null pick keeps the
                    // previous group.
                    groupIndexState.value = groupIndex
                }
                (`$positionMs` as MutableState<Long>).value = 0L
                (awaitingSourcesState as MutableState<Boolean>).value = true
                (sniffedState as MutableState<Any?>).value = null
                (serverTriedState as MutableState<Boolean>).value = false
                (embedFallbackState as MutableState<Boolean>).value = false
                (`this$0` as TvPlayerViewModel).loadSources(`$index`, `$type` as String, currentGroupIndex, itemIndex, true)
                // The result is Unit on every path, since the callers only need the side effects.
                Unit
            }
            // Id 1 repeats the steps of id 0 in the same order.
            1 -> {
                val itemIndex: Int = p1 as Int
                val groupIndex: Int? = p2 as Int?
                val groupIndexState = `$groupIndexState` as MutableState<Int?>
                val currentGroupIndex: Int? = groupIndex ?: groupIndexState.value
                (`$itemIndexState` as MutableState<Int>).value = itemIndex
                if (groupIndex != null) {
                    groupIndexState.value = groupIndex
                }
                (`$positionMs` as MutableState<Long>).value = 0L
                (awaitingSourcesState as MutableState<Boolean>).value = true
                (sniffedState as MutableState<Any?>).value = null
                (serverTriedState as MutableState<Boolean>).value = false
                (embedFallbackState as MutableState<Boolean>).value = false
                (`this$0` as TvPlayerViewModel).loadSources(`$index`, `$type` as String, currentGroupIndex, itemIndex, true)
                Unit
            }
            else -> Unit
        }
    }
}
