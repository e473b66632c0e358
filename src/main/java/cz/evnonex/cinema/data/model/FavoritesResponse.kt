/*
 * Wraps the JSON favorites array as a list of Movie objects, mapped by Gson.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class FavoritesResponse(
    @SerializedName("favorites") val favorites: List<Movie> = emptyList()
)
