/*
 * Checks that ThumbnailExtractor gets a preview for a position from an HLS stream or from a direct
 * file. The HLS tests look at the `.ts` segment the extractor leaves under `cacheDir/hls_thumbs`.
 * The first test takes its HLS source from `MovieRepository` over `TestBackend`. The third serves
 * an encrypted playlist from a local `HttpServer` whose key endpoint fails once. The direct-stream
 * test registers frames in `ShadowMediaMetadataRetriever` and reads back their pixel colours.
 */
package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.sun.net.httpserver.HttpServer
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import cz.evnonex.cinema.util.ThumbnailExtractor
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** Seek previews: the player's source hands its HLS stream to the extractor. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailExtractorTest {
    @Test fun thumbnailExtractorFetchesTheSegmentAtThePositionAndDecryptsIt() {
        TestBackend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val movies = MovieRepository(ApiClient.api, PreferencesManager(context), MediaInfoCache())
        // The cast throws if `getPlayerSources` returns anything but `ApiResult.Success`, and
        // `first` throws if no source has an `hlsUrl`.
        val source = (runBlocking { movies.getPlayerSources(1001, "movie", null, null) } as ApiResult.Success).data.sources.first { it.hlsUrl != null }
        // 5 s lies in the second 4 s segment (media sequence 7 + 1, whose IV is that number).
        runBlocking { ThumbnailExtractor(context).getThumbnail(source.hlsUrl!!, 5_000L, source.headers) }
        // `single` fails on zero or several `.ts` files, so the cache directory must hold only the
        // segment fetched for this position.
        val segment = ByteBuffer.wrap(File(context.cacheDir, "hls_thumbs").listFiles()!!.single { it.name.endsWith(".ts") }.readBytes())
        // Each ISO BMFF box starts with a 4-byte size followed by its 4-byte type, so the type of
        // a box at `at` sits at `at + 4`.
        fun type(at: Int) = String(segment.array(), at + 4, 4, Charsets.US_ASCII)
        // The decrypted fragment: moof (mfhd sequence 8, tfdt at frame 32000 = 4 s of 8 kHz), then the mdat of 4 s of PCM.
        assertEquals(listOf("moof", "mfhd", "traf", "tfdt", "mdat"), listOf(type(0), type(8), type(24), type(48), type(88)))
        // `ByteBuffer` reads big-endian as boxes store them. Offset 20 is mfhd's sequence number
        // (box at 8, 8-byte header, 4 bytes of version and flags). 64 is the low half of a 64-bit
        // tfdt time. 88 is mdat's size: an 8-byte header plus 64,000 bytes, which is 32,000 frames
        // of two bytes each.
        assertEquals(listOf(8, 32_000, 8 + 64_000), listOf(segment.getInt(20), segment.getInt(64), segment.getInt(88)))
    }

    @Test fun aDirectStreamPreviewsTheFrameAtEachPosition() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val url = "http://localhost/film.mp4"
        // Frames are keyed by the URL's data source and by time in microseconds, at 320×180, so
        // the extractor must ask for a scaled frame of that size.
        fun frame(at: Long, color: Int) = ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(url), at, 320, 180,
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
        // The stream's representative frame, then the frames at 10 s and 20 s.
        frame(-1L, Color.GRAY); frame(10_000_000L, Color.RED); frame(20_000_000L, Color.BLUE)
        val extractor = ThumbnailExtractor(context)
        // Positions are passed in milliseconds, so 10_000 must reach the retriever as 10_000_000
        // µs. A fallback to the representative frame would read back GRAY instead of RED or BLUE.
        val colors = runBlocking { listOf(10_000L, 20_000L).map { extractor.getThumbnail(url, it, emptyMap())!!.getPixel(0, 0) } }
        assertEquals(listOf(Color.RED, Color.BLUE), colors)
    }

    @Test fun aSegmentWhoseKeyCouldNotBeFetchedIsDecryptedOnTheNextTry() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val key = ByteArray(16) { it.toByte() }
        // 2048 is a multiple of the 16-byte AES block, which `NoPadding` needs.
        val plain = ByteArray(2048) { (it % 251).toByte() }
        // Sequence 0, so the implied IV is zero.
        val encrypted = Cipher.getInstance("AES/CBC/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16))) }.doFinal(plain)
        // Counts requests to the key endpoint so the first one can be failed.
        var keyAsks = 0
        // Port 0 lets the system pick a free loopback port, read back later through
        // `server.address.port`.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        fun serve(path: String, body: () -> ByteArray?) = server.createContext(path) { ex ->
            val b = body()
            // For `HttpServer`, a length of -1 means no body at all; 0 would mean a chunked body.
            ex.sendResponseHeaders(if (b == null) 503 else 200, b?.size?.toLong() ?: -1L)
            ex.responseBody.use { out -> b?.let { out.write(it) } }
        }
        // The playlist has no `EXT-X-MEDIA-SEQUENCE`, so its one segment has sequence 0. `k.bin`
        // and `s0.ts` resolve against the playlist URL.
        serve("/p.m3u8") { "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.bin\"\n#EXTINF:4.0,\ns0.ts\n#EXT-X-ENDLIST\n".toByteArray() }
        serve("/s0.ts") { encrypted }
        // The key server fails once.
        serve("/k.bin") { if (keyAsks++ == 0) null else key }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/p.m3u8"
            val extractor = ThumbnailExtractor(context)
            // The same extractor is called twice: the first call hits the failed key and the
            // second must fetch it again.
            runBlocking { repeat(2) { extractor.getThumbnail(url, 1_000L, emptyMap()) } }
            // After both calls the single cached segment must equal the plaintext, so whatever the
            // first attempt stored cannot remain.
            assertArrayEquals(plain, File(context.cacheDir, "hls_thumbs").listFiles()!!.single { it.name.endsWith(".ts") }.readBytes())
        } finally {
            // Stopping in `finally` frees the port even when the assertion throws.
            server.stop(0)
        }
    }
}
