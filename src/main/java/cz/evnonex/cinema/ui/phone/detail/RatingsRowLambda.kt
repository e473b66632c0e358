package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.Composable
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.tv.detail.MetadataLine
import cz.evnonex.cinema.ui.tv.detail.UnifiedRatingsRow

private class RatingsRowLambda(
    val variant: Int,
    val detail: MovieDetail,
) {
    /**
     * Variant 0 is the phone row, 1 the metadata line, any other the unified row.
     */
    @Composable
    operator fun invoke() { when (variant) { 0 -> PhoneRatingsRow(detail)
1 -> MetadataLine(detail)
else -> UnifiedRatingsRow(detail) } } }
