/*
 * Checks how safeCall turns a suspending block's outcome into ApiResult. A value becomes Success.
 * An HttpException becomes an Error with the response body text and the status code. An
 * IOException and a JsonSyntaxException each become a fixed message with no code. The second test
 * reproduces these failures through real Retrofit calls against BackendServer, a JDK HttpServer
 * answering HTML, and a stopped server. The third checks that cancelling the caller stops it at
 * the call instead of letting the call return an error.
 */
package cz.evnonex.cinema.data.repository

import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpServer
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import stubs.backend.BackendServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

class SafeCallTest {
    /**
     * runBlocking lets each case be asserted synchronously.
     */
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

    @Test
    fun realBackendFailuresGiveTheSameMessages() {
        // Port 0 lets the system pick a free port, read back through baseUrl and address.port.
        val backend = BackendServer.start(0)
        // A server answering 200 with a page that is no JSON (a captive portal, a proxy error page).
        val page = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        page.createContext("/") { ex ->
            val b = "<html><body>Доступ ограничен</body></html>".toByteArray()
            // The HTML answers 200, so Retrofit gets no HTTP error; its JSON parsing fails
            // instead, which safeCall reports as the unexpected-answer message.
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        page.start()
        try {
            // ApiClient.init switches ApiClient.api to a new base URL. Each call below reads api
            // afresh, so it uses whichever init ran last.
            ApiClient.init(backend.baseUrl())
            val missing = call { ApiClient.api.getMediaDetail("movie", 424242) }
            // A missing id gives 404, and the message carries the backend's own text.
            assertEquals(404, (missing as ApiResult.Error).code)
            assertTrue(missing.message, missing.message.contains("Контент не найден"))

            ApiClient.init("http://127.0.0.1:${page.address.port}/")
            val unexpected = ApiResult.Error("Сервер вернул неожиданный ответ")
            assertEquals(unexpected, call { ApiClient.api.getShelves() })
            assertEquals(unexpected, call { ApiClient.api.getMediaDetail("movie", 1001) })

            // With the page server stopped the connection is refused, an IOException, which gives
            // the no-connection message.
            page.stop(0)
            assertEquals(ApiResult.Error("Нет соединения с сервером"), call { ApiClient.api.getShelves() })
        } finally {
            page.stop(0)
            backend.stop()
        }
    }

    @Test
    fun aCancelledCallerStopsAtTheCallInsteadOfGoingOnWithAnError() = runBlocking {
        // A server that holds every request until the test ends.
        val done = CountDownLatch(1)
        val silent = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every handler blocks on the latch, so no request is ever answered; the countDown in
        // finally releases those threads before the server stops.
        silent.createContext("/") { done.await() }
        silent.start()
        try {
            ApiClient.init("http://127.0.0.1:${silent.address.port}/")
            var wentOn = 0
            for (call in listOf<suspend () -> Any?>({ safeCall { awaitCancellation() } }, { StreamRepository(ApiClient.api).resolveDirect("x", null, null) })) {
                // wentOn is incremented only if call returns normally. If a call swallowed the
                // cancellation and returned an Error, the increment would still run and the count
                // would end above 0.
                val caller = launch { call(); wentOn++ }
                // The 300 ms delay lets the call start and suspend before it is cancelled.
                delay(300)
                caller.cancelAndJoin()
            }
            assertEquals(0, wentOn)
        } finally {
            done.countDown()
            silent.stop(0)
        }
    }
}
