/*
 * Requests a MyShows sync for a login and returns the server response as is.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.MyShowsSyncRequest
import cz.evnonex.cinema.data.model.MyShowsSyncResponse

internal suspend fun UserRepository.syncMyShowsBody(login: String): MyShowsSyncResponse {
    val response = api.syncMyShows(
        MyShowsSyncRequest(
            deviceId = deviceId(),
            login = login,
            password = ""
        )
    )
    // Any status other than "ok" leaves the stored login unchanged.
    if (response.status == "ok") {
        prefs.setMyShowsLogin(login)
    }
    return response
}
