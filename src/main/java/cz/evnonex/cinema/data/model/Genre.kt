package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** A TMDB genre. */
data class Genre(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
)
