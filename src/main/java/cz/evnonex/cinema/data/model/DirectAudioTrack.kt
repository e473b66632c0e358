package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Zvuková stopa jedné položky */
data class DirectAudioTrack(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("language") val language: String = "",
    @SerializedName("default") val isDefault: Boolean = false
)
