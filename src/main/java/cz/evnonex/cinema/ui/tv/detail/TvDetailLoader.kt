package cz.evnonex.cinema.ui.tv.detail

import android.content.Context

import cz.evnonex.cinema.util.DeviceUtils

// Loads the detail data and then trims non-essential cache.
internal class TvDetailLoader(
    private val viewModel: TvDetailViewModel,
    private val tmdbId: Int,
    private val type: String,
    private val context: Context
) {
    suspend operator fun invoke() {
        viewModel.load(tmdbId, type)
        // Runs only after load returns. If load throws, the cache is not trimmed.
        DeviceUtils.cleanNonEssentialCache(context)
    }
}
