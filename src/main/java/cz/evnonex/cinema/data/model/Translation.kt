/*
 * A named translation read from JSON, with a numeric id and an optional quality type.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class Translation(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("quality_type") val qualityType: String? = null,
)
