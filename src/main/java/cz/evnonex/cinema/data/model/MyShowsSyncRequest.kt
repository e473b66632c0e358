package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/**
 * Тело запроса синхронизации MyShows.
 * Ключи JSON: device_id, login, password (по умолчанию пустой).
 */
data class MyShowsSyncRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("login") val login: String,
    @SerializedName("password") val password: String = "",
)
