/*
 * Carries one flag telling whether a title is among the favorites, defaulting to false.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class FavoriteCheckResponse(
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
)
