package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** An actor of a title; role is the character played. */
data class CastMember(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("profile_path") val profilePath: String? = null,
    @SerializedName("character") val role: String = "",
) {
    val photoUrl: String? get() = profilePath?.let {
        if (it.startsWith("http")) it else "https://media.example/tmdb-img/t/p/w185$it"
    }
}
