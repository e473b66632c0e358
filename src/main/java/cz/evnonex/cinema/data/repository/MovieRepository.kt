/*
 * Each public method wraps one GinCinemaApi request in safeCall. Media type strings pass through
 * normalizeType before the detail, season and source requests. getMovieDetail also writes a Brief
 * into the shared MediaInfoCache, so that cache only gains entries for titles whose detail was
 * fetched here.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.api.GinCinemaApi
import cz.evnonex.cinema.data.model.SourcesResponse
import cz.evnonex.cinema.util.PreferencesManager

class MovieRepository(
    private val api: GinCinemaApi,
    prefs: PreferencesManager,
    private val cache: MediaInfoCache
) {

    // ── Shelves ──────────────────────────────────────────────────────

    suspend fun getShelves() = safeCall {
        api.getShelves()
    }

    // ── Shelf detail ─────────────────────────────────────────────────

    suspend fun getShelfDetail(shelfId: String) = safeCall {
        // The language tag is fixed here, so every shelf detail is requested in "ru-RU".
        api.getShelfDetail(shelfId, "ru-RU")
    }

    // ── Search ───────────────────────────────────────────────────────

    suspend fun search(query: String, page: Int = 1) = safeCall {
        api.searchMedia(query, page)
    }

    // ── Discover (catalog) ───────────────────────────────────────────

    suspend fun discover(
        mediaType: String?,
        sort: String? = null,
        genres: String? = null,
        years: String? = null,
        countries: String? = null,
        page: Int = 1
    ) = safeCall {
        api.discoverMedia(
            mediaType,
            sort,
            genres,
            years,
            countries,
            page
        )
    }

    // ── Media detail ─────────────────────────────────────────────────

    suspend fun getMovieDetail(type: String, id: Int) = safeCall {
        // The request and the cache key use the same normalized type, so a repeat fetch of the
        // same id replaces the earlier Brief. A blank or non-numeric displayYear becomes a null
        // year through toIntOrNull. The cache write runs only after getMediaDetail returns, so a
        // request that throws adds nothing.
        api.getMediaDetail(normalizeType(type), id).also { detail ->
            // Remember brief metadata keyed by normalized type and id
            cache.put(
                MediaInfoCache.Brief(
                    tmdbId = detail.id,
                    mediaType = normalizeType(type),
                    title = detail.displayTitle,
                    originalTitle = detail.origTitle,
                    posterPath = detail.posterPath,
                    year = detail.displayYear.toIntOrNull(),
                    imdbId = detail.imdbId,
                    rating = detail.voteAverage
                )
            )
        }
    }

    // ── Season detail ────────────────────────────────────────────────

    suspend fun getSeason(type: String, tmdbId: Int, seasonNumber: Int) = safeCall {
        api.getSeasonDetails(normalizeType(type), tmdbId, seasonNumber)
    }

    // ── Person filmography ───────────────────────────────────────────

    suspend fun getPersonFilmography(personId: Int) = safeCall {
        api.getPersonCredits(personId).toDomain()
    }

    // ── Player sources ───────────────────────────────────────────────

    suspend fun getPlayerSources(
        tmdbId: Int,
        type: String,
        season: Int?,
        episode: Int?,
        kpId: Int? = null,
        imdbId: String? = null
    ) = safeCall {
        // season, episode, kpId and imdbId are forwarded unchanged, nulls included.
        val providers = api.getProviders(
            normalizeType(type),
            tmdbId,
            season,
            episode,
            kpId,
            imdbId
        )
        // The provider list is wrapped in SourcesResponse without filtering.
        SourcesResponse(providers)
    }
}
