/*
 * Gson-mapped collection whose id, name and list of Movie parts are all nullable.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class CollectionDto(@SerializedName("id") val id: Int? = null, @SerializedName("name") val name: String? = null, @SerializedName("parts") val parts: List<Movie>? = null)
