/*
 * Describes one selectable stream variant parsed from JSON, with defaults for missing keys.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class DirectQuality(
    @SerializedName("label") val label: String = "",
    @SerializedName("resolution") val resolution: String = "",
    @SerializedName("bandwidth") val bandwidth: Long = 0,
)
