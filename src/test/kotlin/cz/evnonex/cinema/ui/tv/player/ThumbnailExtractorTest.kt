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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Seek previews: the player's source hands its HLS stream to the extractor. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailExtractorTest {
    @Test fun thumbnailExtractorFetchesARangeOfTheSegmentAtThePositionAndDecryptsIt() {
        TestBackend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val movies = MovieRepository(ApiClient.api, PreferencesManager(context), MediaInfoCache())
        val source = (runBlocking { movies.getPlayerSources(1001, "movie", null, null) } as ApiResult.Success).data.sources.first { it.hlsUrl != null }
        // 5 s lies in the second 4 s segment (media sequence 7 + 1) of the 1.4 Mbps variant.
        runBlocking { ThumbnailExtractor(context).getThumbnail(source.hlsUrl!!, 5_000L, source.headers) }
        val segment = File(context.cacheDir, "hls_thumbs").listFiles()!!.single { it.name.endsWith(".ts") }.readBytes()
        assertEquals(564_000, segment.size) // the ranged part: 3000 of its 4000 TS packets
        val seq = 8
        for (p in 0 until 3000) {
            val o = p * 188
            assertEquals(listOf(0x47, 0x01, 0x00, 0x10 or (p and 0x0F)), (0..3).map { segment[o + it].toInt() and 0xFF })
            for (j in 4 until 188) assertEquals((seq * 31 + p * 7 + j) and 0xFF, segment[o + j].toInt() and 0xFF)
        }
    }
}
