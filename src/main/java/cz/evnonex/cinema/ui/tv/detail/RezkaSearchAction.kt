package cz.evnonex.cinema.ui.tv.detail

import android.content.Context
import cz.evnonex.cinema.data.model.MovieDetail

/** Searches by the best original title, falling back to the display title. */
internal class RezkaSearchAction(
    private val context: Context, private val detail: MovieDetail,
) : () -> Unit {
    override fun invoke() {
        // A null best original title falls back to the display title; the raw year is passed.
        openRezkaSearch(context, detail.bestOriginalTitle ?: detail.displayTitle, detail.year)
    }
}

/** Searches by the original title unless it is blank, together with the display year. */
internal class RezkaOrigTitleSearchAction(
    private val detail: MovieDetail, private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Blank titles also fall back; this variant passes displayYear instead of year.
        openRezkaSearch(context, detail.origTitle.ifBlank { detail.displayTitle }, detail.displayYear)
    }
}
