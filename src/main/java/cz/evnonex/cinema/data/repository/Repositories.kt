package cz.evnonex.cinema.data.repository

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import cz.evnonex.cinema.data.model.ApiResult
import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

/** Выполняет сетевой вызов и переводит ошибки в [ApiResult.Error] вместо исключений. */
internal suspend fun <T> safeCall(call: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(call())
} catch (e: HttpException) {
    // текст из тела ошибки, иначе сообщение HTTP
    val message = e.response()?.errorBody()?.string() ?: e.message()
    ApiResult.Error(message, e.code())
} catch (e: IOException) {
    // Gson reports text that is no JSON at all as MalformedJsonException, an IOException.
    ApiResult.Error(if (e is MalformedJsonException) "Сервер вернул неожиданный ответ" else "Нет соединения с сервером")
} catch (e: JsonSyntaxException) {
    // JsonSyntaxException is a RuntimeException, so this catch must stay above the generic
    // Exception one or it would never be reached.
    ApiResult.Error("Сервер вернул неожиданный ответ")
} catch (e: CancellationException) {
    // A cancelled caller stops here instead of going on with an error result.
    throw e
} catch (e: Exception) {
    ApiResult.Error(e.message ?: "Неизвестная ошибка")
}
/**
 * The match ignores case, so "TV" and "Series" give "tv"; every other value, including empty,
 * becomes "movie".
 */
internal fun normalizeType(type: String): String =
    if (type.equals("tv", true) || type.equals("series", true)) "tv" else "movie"
