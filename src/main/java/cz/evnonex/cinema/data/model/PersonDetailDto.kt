/*
 * Gson mapping of a person object, where SerializedName ties snake_case JSON keys to camelCase
 * fields.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class PersonDetailDto(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("deathday") val deathday: String? = null,
    @SerializedName("place_of_birth") val placeOfBirth: String? = null,
    @SerializedName("biography") val biography: String? = null,
    @SerializedName("profile_path") val profilePath: String? = null,
    @SerializedName("known_for_department") val knownForDepartment: String? = null
)
