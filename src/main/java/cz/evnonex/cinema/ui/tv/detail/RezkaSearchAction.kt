package cz.evnonex.cinema.ui.tv.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.evnonex.cinema.data.RezkaMirror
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

/** Opens the mirror's search for the title and year in a browser, like the page button does. */
internal fun openRezkaSearch(context: Context, title: String, year: String?) {
    val base = RezkaMirror.getBaseUrl(context).trimEnd('/')
    val query = listOfNotNull(title, year?.takeIf { it.isNotBlank() }).joinToString(" ")
    val uri = Uri.parse("$base/search/?do=search&subaction=search&q=" + Uri.encode(query))
    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
