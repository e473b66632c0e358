package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.evnonex.cinema.data.api.ApiClient
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.repository.MediaInfoCache
import cz.evnonex.cinema.data.repository.MovieRepository
import cz.evnonex.cinema.testing.TestBackend
import cz.evnonex.cinema.util.PreferencesManager
import cz.evnonex.cinema.util.ThumbnailExtractor
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Seek previews: the player's source hands its HLS stream to the extractor. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailExtractorTest {
    @Test fun thumbnailExtractorFetchesTheSegmentAtThePositionAndDecryptsIt() {
        TestBackend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val movies = MovieRepository(ApiClient.api, PreferencesManager(context), MediaInfoCache())
        val source = (runBlocking { movies.getPlayerSources(1001, "movie", null, null) } as ApiResult.Success).data.sources.first { it.hlsUrl != null }
        // 5 s lies in the second 4 s segment (media sequence 7 + 1, whose IV is that number).
        runBlocking { ThumbnailExtractor(context).getThumbnail(source.hlsUrl!!, 5_000L, source.headers) }
        val segment = ByteBuffer.wrap(File(context.cacheDir, "hls_thumbs").listFiles()!!.single { it.name.endsWith(".ts") }.readBytes())
        fun type(at: Int) = String(segment.array(), at + 4, 4, Charsets.US_ASCII)
        // The decrypted fragment: moof (mfhd sequence 8, tfdt at frame 32000 = 4 s of 8 kHz), then the mdat of 4 s of PCM.
        assertEquals(listOf("moof", "mfhd", "traf", "tfdt", "mdat"), listOf(type(0), type(8), type(24), type(48), type(88)))
        assertEquals(listOf(8, 32_000, 8 + 64_000), listOf(segment.getInt(20), segment.getInt(64), segment.getInt(88)))
    }
}
