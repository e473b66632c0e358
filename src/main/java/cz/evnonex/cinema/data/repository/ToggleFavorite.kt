/*
 * Builds a favorite request from cached metadata, calls add or remove depending on isFavorite, and
 * reports that flag as the new state.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.FavoriteCheckResponse
import cz.evnonex.cinema.data.model.FavoriteToggleRequest

/** Přidá nebo odebere titul z oblíbených na serveru. Vrátí nový stav. */
internal suspend fun UserRepository.toggleFavoriteBody(
    type: String,
    tmdbId: Int,
    isFavorite: Boolean
): FavoriteCheckResponse {
    val normalizedType = normalizeType(type)
    // The key is the normalized type and the id joined by a colon; a cache miss leaves brief null.
    val brief = cache.map["$normalizedType:$tmdbId"]
    val req = FavoriteToggleRequest(
        deviceId = deviceId(),
        tmdbId = tmdbId,
        type = normalizedType,
        // Metadata z cache, jinak výchozí hodnoty.
        title = brief?.title ?: "TMDB $tmdbId",
        posterPath = brief?.posterPath,
        year = brief?.year,
        rating = brief?.rating ?: 0.0
    )
    // The returned state echoes isFavorite and does not read anything from the server response.
    return if (isFavorite) {
        api.addFavorite(req)
        FavoriteCheckResponse(true)
    } else {
        api.removeFavorite(req)
        FavoriteCheckResponse(false)
    }
}
