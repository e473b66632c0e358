/*
 * Gson model for a family code reply; status defaults to "ok" when absent.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class FamilyCodeResponse(
    @SerializedName("code") val code: String? = null,
    @SerializedName("status") val status: String = "ok",
    @SerializedName("message") val message: String? = null,
)
