package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** One page of api/v1/media/catalog. */
data class CatalogResponse(
    @SerializedName("results") val results: List<Movie> = emptyList(),
    @SerializedName("page") val page: Int = 1,
    @SerializedName("total_pages") val totalPages: Int = 1,
)
