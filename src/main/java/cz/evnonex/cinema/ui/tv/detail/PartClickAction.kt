package cz.evnonex.cinema.ui.tv.detail

import cz.evnonex.cinema.data.model.Movie
import kotlin.Unit

// Opens a collection part unless it is the title already being shown
internal class PartClickAction(
    private val isCurrent: Boolean,
    private val onOpenMedia: (Int?, String) -> Unit,
    private val part: Movie,
) : () -> Unit {

    /**
     * Clicking the part already shown does nothing, so the same title is not opened again.
     */
    override fun invoke() {
        if (!isCurrent) {
            onOpenMedia.invoke(part.id, part.displayType)
        }
    }

}
