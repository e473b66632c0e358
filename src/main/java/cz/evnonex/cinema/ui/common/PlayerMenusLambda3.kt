package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy-list item whose whole content is one SectionLabel call.
 */
internal val `PlayerMenusLambda3`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("Другие варианты")
}
