package cz.evnonex.cinema.ui.tv

import androidx.activity.BackEventCompat
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

/**
 * Tracks a predictive back gesture: marks it as in progress and mirrors its progress.
 */
internal suspend fun collectBackProgress(
    progress: Flow<BackEventCompat>,
    backInProgress: MutableState<Boolean>,
    backProgress: MutableFloatState,
) {
    // Every event marks the gesture as in progress. Nothing here clears the flag or resets
    // progress once the flow ends.
    progress.collect { event ->
        backInProgress.value = true
        backProgress.floatValue = event.progress
    }
}
