package cz.evnonex.cinema.data.repository

import com.google.gson.JsonSyntaxException
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class SafeCallTest {
    private fun <T> call(block: suspend () -> T) = runBlocking { safeCall(block) }

    @Test
    fun mapsEachFailureToItsMessage() {
        assertEquals(ApiResult.Success(5), call { 5 })
        val body = """{"detail":"Устройство не найдено"}""".toResponseBody("application/json".toMediaType())
        assertEquals(
            ApiResult.Error("""{"detail":"Устройство не найдено"}""", 404),
            call { throw HttpException(Response.error<Unit>(404, body)) },
        )
        assertEquals(ApiResult.Error("Нет соединения с сервером"), call { throw IOException("refused") })
        assertEquals(ApiResult.Error("Сервер вернул неожиданный ответ"), call { throw JsonSyntaxException("bad") })
    }
}
