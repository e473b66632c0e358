package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.api.GinCinemaApi
import cz.evnonex.cinema.data.model.DirectStreamResponse
import kotlinx.coroutines.CancellationException

/**
 * Получает прямой поток (Collaps) через бэкенд.
 */
class StreamRepository(private val api: GinCinemaApi) {

    /**
     * Прямой источник (Collaps). Возвращает null, если статус не "ok",
     * URL потока пуст или запрос завершился исключением.
     */
    suspend fun resolveDirect(
        url: String,
        season: Int?,
        episode: Int?
    ): DirectStreamResponse? = try {
        // Only the provider, url, season and episode are passed; the other five arguments
        // stay null.
        val r = api.resolveDirectStream(
            DIRECT_PROVIDER,
            url,
            null,
            null,
            null,
            null,
            null,
            season,
            episode
        )
        // A blank stream URL counts as failure, so a non-null result always carries a usable URL.
        r.takeIf { it.status == "ok" && !it.streamUrl.isNullOrBlank() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val DIRECT_PROVIDER = "collaps"
    }
}
