/*
 * Wraps LibraryScaffold as a callable object and passes each stored argument straight through, so
 * the constructor's parameter order must match LibraryScaffold's.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LibraryScaffoldContent(
    private val title: String,
    private val showBack: Boolean,
    private val subtitle: String,
    private val showBar: Boolean,
    private val actionLabel: String,
    private val tint: Color,
    private val onBack: () -> Unit,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        LibraryScaffold(title, showBack, subtitle, showBar, actionLabel, tint, onBack, content)
    }
}
