/*
 * Wraps the JSON history array as a list of HistoryItem entries, mapped by Gson.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class HistoryResponse(
    @SerializedName("history") val history: List<HistoryItem> = emptyList()
)
