package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/**
 * A home shelf. The shelves list carries only the first items of each shelf, with hasMore set
 * when the shelf (api/v1/media/shelf/{id}) holds more.
 */
data class Category(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("items") val items: List<Movie> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean? = null,
) {
    val movies: List<Movie> get() = items
}

typealias CategoryDTO = Category
