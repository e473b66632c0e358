/*
 * Gson-mapped credits whose public cast getter returns an empty list when the JSON cast is null.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class CreditsDto(
    @SerializedName("cast") private val _cast: List<CastMember>? = null,
    @SerializedName("crew") val crew: List<Any>? = null
) { val cast: List<CastMember> get() = _cast ?: emptyList() }
