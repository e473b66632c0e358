package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cz.evnonex.cinema.data.model.Category

// Trailing "more" card at the end of a category row.
@Composable
internal fun LazyItemScope.ShelfMoreItem(
    onShelfMoreClick: (String, String) -> Unit,
    category: Category
) {
    // Remembered so the click lambda stays the same object across recompositions until the
    // callback or category changes.
    val onClick = remember(onShelfMoreClick, category) {
        { onShelfMoreClick(category.id, category.title) }
    }
    MoreShelfCard(onClick)
}
