package cz.evnonex.cinema.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.LruCache
import androidx.annotation.RequiresApi
import androidx.core.graphics.scale
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Extracts preview thumbnails from video streams.
 *
 * - HLS streams: only the TS segment covering the requested position is downloaded
 *   (decrypted if the playlist uses AES-128) and a frame is read from it.
 * - Direct streams: MediaMetadataRetriever reads the URL with the stream headers.
 * - Thumbnails are cached in memory (LRU) and on disk; playlists and keys are cached in memory.
 */
class ThumbnailExtractor(private val context: Context) {

    /**
     * startMs and endMs accumulate from the start of the playlist.
     */
    private data class HlsSegment(
        val startMs: Long,
        val endMs: Long,
        val url: String,
        val sequenceNumber: Long,
        val keyUrl: String?,
        val ivHex: String?
    )

    // Dedicated client with short timeouts for thumbnail requests.
    private val cleanClient = OkHttpClient.Builder()
        .dispatcher(Dispatcher().apply { maxRequests = 32; maxRequestsPerHost = 16 })
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .build()

    private val segmentLocks = ConcurrentHashMap<String, Any>()

    private val segCacheDir: File by lazy { File(context.cacheDir, "hls_thumbs").also { it.mkdirs() } }

    /** In-memory LRU cache of thumbnails; evicted bitmaps are recycled. */
    private val cache = object : LruCache<String, Bitmap>(200) {
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
            // Only evictions recycle. A bitmap replaced by put or removed explicitly is left
            // alone, as is a value put back under its own key.
            if (evicted && oldValue != newValue) oldValue.recycle()
        }
    }
    private val playlistCache = ConcurrentHashMap<String, List<HlsSegment>>()
    private val keyCache = ConcurrentHashMap<String, ByteArray>()

    /** Disk cache for thumbnail bitmaps — survives app restarts */
    private val thumbDiskCacheDir: File by lazy {
        File(context.cacheDir, "hls_thumb_bitmaps").also { it.mkdirs() }
    }

    /** Cached retriever for direct streams, reused while the URL stays the same. */
    private var directRetriever: MediaMetadataRetriever? = null
    private var directUrl: String? = null

    /**
     * Extract a preview thumbnail.
     * - HLS streams (.m3u8, "manifest", "/hls/"): frame from the TS segment covering the position
     * - Direct video streams (.mp4, .mkv, etc.): MediaMetadataRetriever with the URL and headers
     * - Playlists are cached after the first successful fetch.
     *
     * Position is snapped to a 2-second grid before extraction.
     */
    suspend fun getThumbnail(videoUrl: String, positionMs: Long, streamHeaders: Map<String, String>): Bitmap? =
        withContext(Dispatchers.IO) {
            if (videoUrl.isBlank()) return@withContext null
            // Snap to 2s grid: positions within the same bucket → same thumbnail.
            val cacheKey = "${videoUrl.hashCode()}_${(positionMs / 2_000L) * 2_000L}"

            cache.get(cacheKey)?.let { return@withContext it }

            // Disk cache: survives app restarts, no network needed
            getFromDiskCache(cacheKey)?.let {
                cache.put(cacheKey, it)
                return@withContext it
            }

            val isHls = videoUrl.contains(".m3u8", ignoreCase = true) ||
                videoUrl.contains("manifest", ignoreCase = true) ||
                videoUrl.contains("/hls/", ignoreCase = true)
            if (isHls) {
                try {
                    extractHlsThumbnail(videoUrl, positionMs, cacheKey, streamHeaders)
                } catch (_: Exception) { null }
            } else {
                try {
                    extractDirectThumbnail(videoUrl, positionMs, cacheKey, streamHeaders)
                } catch (_: Exception) { null }
            }
        }

    /** [getThumbnail] with the stream's headers, empty by default. */
    suspend fun getThumbnailSuspend(videoUrl: String, positionMs: Long, streamHeaders: Map<String, String> = emptyMap()): Bitmap? =
        getThumbnail(videoUrl, positionMs, streamHeaders)

    /**
     * Releases the direct-stream retriever, empties the memory caches and trims the disk caches:
     * leftover temporary files go, and over 80 MB the older half of the cached files.
     */
    fun releaseAndTrim() {
        // Under the extractor's lock, so no direct extraction is reading the retriever meanwhile.
        synchronized(this) {
            try {
                directRetriever?.release()
            } catch (_: Exception) {
            }
            directRetriever = null
            directUrl = null
        }
        playlistCache.clear()
        keyCache.clear()
        segmentLocks.clear()
        cache.evictAll()
        try {
            // Drop leftover temporary files in both cache directories
            segCacheDir.listFiles()
                ?.filter { it.name.endsWith(".tmp") }
                ?.forEach { it.delete() }
            thumbDiskCacheDir.listFiles()
                ?.filter { it.name.endsWith(".tmp") }
                ?.forEach { it.delete() }

            val allFiles = mutableListOf<File>()
            segCacheDir.listFiles()?.let { allFiles.addAll(it) }
            thumbDiskCacheDir.listFiles()?.let { allFiles.addAll(it) }
            // Temporary files are left out of the size and the pruning; they were deleted just
            // above.
            val files = allFiles.filterNot { it.name.endsWith(".tmp") }
            val totalSize = files.sumOf { it.length() }
            // Over 80 MB: delete the older half of the cached files
            if (totalSize > 80L * 1024 * 1024) {
                // Sorting ascending by modification time puts the oldest first; the count rounds
                // down, e.g. 7 files lose 3 and a single file is never removed.
                files.sortedBy { it.lastModified() }
                    .take(files.size / 2)
                    .forEach { it.delete() }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Pre-warm the parsed playlist for an HLS video URL so later thumbnail requests
     * don't have to fetch it first. Does nothing for non-HLS URLs.
     */
    suspend fun preloadPlaylist(videoUrl: String, streamHeaders: Map<String, String>) {
        withContext(Dispatchers.IO) {
            if (videoUrl.isBlank()) return@withContext
            val isHls = videoUrl.contains(".m3u8", ignoreCase = true) ||
                videoUrl.contains("manifest", ignoreCase = true) ||
                videoUrl.contains("/hls/", ignoreCase = true)
            if (isHls) {
                // The result is discarded; the call only fills playlistCache, and only when the
                // playlist parses to at least one segment.
                getOrFetchSegments(videoUrl, streamHeaders)
            }
        }
    }

    /**
     * Returns cached thumbnail synchronously, or null.
     * Checks exact bucket plus neighboring buckets (±2s, ±4s) as fallbacks.
     */
    fun getCachedThumbnail(videoUrl: String, positionMs: Long): Bitmap? {
        if (videoUrl.isBlank()) return null
        val bucket = (positionMs / 2_000L) * 2_000L
        // 1. Exact bucket
        cache.get("${videoUrl.hashCode()}_$bucket")?.let { return it }
        // 2. ±2s fallbacks (neighbors)
        cache.get("${videoUrl.hashCode()}_${bucket - 2_000L}")?.let { return it }
        cache.get("${videoUrl.hashCode()}_${bucket + 2_000L}")?.let { return it }
        // 3. ±4s fallbacks
        cache.get("${videoUrl.hashCode()}_${bucket - 4_000L}")?.let { return it }
        cache.get("${videoUrl.hashCode()}_${bucket + 4_000L}")?.let { return it }
        // 4. Disk fallbacks (exact and ±2s), stored in memory under the exact bucket
        getFromDiskCache("${videoUrl.hashCode()}_$bucket")?.let { cache.put("${videoUrl.hashCode()}_$bucket", it); return it }
        getFromDiskCache("${videoUrl.hashCode()}_${bucket - 2_000L}")?.let { cache.put("${videoUrl.hashCode()}_$bucket", it); return it }
        getFromDiskCache("${videoUrl.hashCode()}_${bucket + 2_000L}")?.let { cache.put("${videoUrl.hashCode()}_$bucket", it); return it }
        return null
    }

    private fun getFromDiskCache(cacheKey: String): Bitmap? {
        val file = File(thumbDiskCacheDir, "tb_$cacheKey.jpg")
        // Files of 200 bytes or less are treated as absent.
        return if (file.exists() && file.length() > 200) {
            try { BitmapFactory.decodeFile(file.absolutePath) } catch (_: Throwable) { null }
        } else null
    }

    /** Direct MP4/MKV/etc. — extract a frame directly via MediaMetadataRetriever with headers. */
    @Synchronized
    private fun extractDirectThumbnail(videoUrl: String, positionMs: Long, cacheKey: String, headers: Map<String, String>): Bitmap? {
        // The retriever is reused only while the URL stays the same. Switching URLs releases the
        // old one first.
        if (directUrl != videoUrl) {
            try { directRetriever?.release() } catch (_: Exception) {}
            val h = HashMap<String, String>()
            h.putAll(headers)
            // These defaults match applyHeaders, so direct and HLS requests send the same
            // User-Agent and Accept.
            if (!h.containsKey("User-Agent")) {
                h["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
            }
            if (!h.containsKey("Accept")) h["Accept"] = "*/*"
            val mmr = MediaMetadataRetriever()
            // Held before setDataSource, so a source that fails is released by the next call and
            // the old, released retriever is never used again.
            directRetriever = mmr; directUrl = null
            mmr.setDataSource(videoUrl, h)
            directRetriever = mmr; directUrl = videoUrl
        }
        val retriever = directRetriever ?: return null
        val frame = extractFrameWithFallbacks(retriever, positionMs * 1000L) ?: return null
        cache.put(cacheKey, frame)
        saveToDiskCache(cacheKey, frame)
        return frame
    }

    /** HLS: downloads the TS segment covering the position (decrypting AES-128 if needed),
     *  caches it on disk and extracts a frame from it. */
    private fun extractHlsThumbnail(videoUrl: String, positionMs: Long, cacheKey: String, headers: Map<String, String>): Bitmap? {
        // Only the segment containing this position is downloaded + decrypted (not the whole stream)
        val segments = getOrFetchSegments(videoUrl, headers) ?: return null
        if (segments.isEmpty()) return null

        // Segments cover [startMs, endMs). A position before the first segment uses the first one,
        // and a position past the end uses the last one.
        val segment = segments.firstOrNull { positionMs >= it.startMs && positionMs < it.endMs }
            ?: if (segments.isNotEmpty() && positionMs < segments.first().startMs) segments.first()
            else segments.lastOrNull()
            ?: return null

        // Segment is cached on disk; MediaMetadataRetriever reads it from the file path.
        val segFile = File(segCacheDir, "seg_${segment.url.hashCode()}.ts")
        // There is one lock per segment URL, so concurrent requests for the same segment download
        // it once; waiting threads then find the file already present.
        val lock = segmentLocks.computeIfAbsent(segment.url) { Any() }
        synchronized(lock) {
            // Files under 1,024 bytes are treated as missing and downloaded again.
            if (!segFile.exists() || segFile.length() < 1024) {
                // Download with Range header to get only the first ~550 KB.
                // If the ranged request fails -> fallback to full download.
                var response = try {
                    cleanClient.newCall(Request.Builder().url(segment.url).apply {
                        applyHeaders(this, headers)
                        // The range 0-563999 is 564,000 bytes, which is 3,000 whole 188-byte TS
                        // packets and also 35,250 whole AES blocks, so a truncated download still
                        // ends on both boundaries.
                        header("Range", "bytes=0-563999")
                    }.build()).execute()
                } catch (_: Exception) { null }

                // A 200 means the server ignored Range and sent the whole body; any other code, or
                // a network error, triggers one unranged retry.
                if (response == null || (response.code != 200 && response.code != 206)) {
                    response?.close()
                    response = try {
                        cleanClient.newCall(Request.Builder().url(segment.url).apply {
                            applyHeaders(this, headers)
                        }.build()).execute()
                    } catch (_: Exception) { null }
                }

                if (response != null && response.isSuccessful) {
                    var bytes = response.body?.bytes()
                    response.close()
                    if (bytes != null && bytes.isNotEmpty()) {
                        val keyUrl = segment.keyUrl
                        if (keyUrl != null) {
                            try {
                                val key = getOrFetchKey(keyUrl, headers)
                                // AES-128 needs exactly 16 key bytes. Without them, or when
                                // decryption fails, nothing is cached and the next call tries again.
                                if (key != null && key.size == 16) {
                                    val iv = segment.ivHex?.takeIf { it.isNotBlank() }
                                        ?.let { parseHex(it) }
                                        ?: ByteBuffer.allocate(16).putLong(8, segment.sequenceNumber).array()
                                    // With Range, only decrypt fully-aligned blocks
                                    // (a trailing partial block is dropped)
                                    val decryptLen = (bytes.size / 16) * 16
                                    if (decryptLen > 0) {
                                        // NoPadding lets a truncated prefix decrypt without a
                                        // padding check. CBC decryption of the first blocks never
                                        // needs the later ones.
                                        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                                        cipher.init(Cipher.DECRYPT_MODE,
                                            SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                                        bytes = cipher.doFinal(bytes, 0, decryptLen)
                                    }
                                } else return null
                            } catch (_: Exception) { return null }
                        }
                        // Writing to a temp file and renaming it means readers never see a partly
                        // written segment. The thread id keeps temp names apart between threads.
                        val tmp = File(segCacheDir, "seg_${segment.url.hashCode()}_${Thread.currentThread().id}.tmp")
                        FileOutputStream(tmp).use { it.write(bytes!!) }
                        tmp.renameTo(segFile)
                    }
                } else response?.close()
            }
        }

        if (!segFile.exists() || segFile.length() == 0L) return null

        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(segFile.absolutePath)
            // The seek is relative to the segment start and clamped at 0. For a segment
            // 12,000–18,000 ms and position 15,500, this is 3,500 ms, or 3,500,000 µs.
            val seekMs = (positionMs - segment.startMs).coerceAtLeast(0L)
            extractFrameWithFallbacks(retriever, seekMs * 1000L).also {
                if (it != null) { cache.put(cacheKey, it); saveToDiskCache(cacheKey, it) }
            }
        } catch (_: Exception) {
            null
        } finally {
            try { retriever.release() } catch (_: Exception) {}
        }
    }

    private fun saveToDiskCache(cacheKey: String, bitmap: Bitmap) {
        try {
            // The cache directory is created again in case it was deleted after the lazy
            // initialisation.
            thumbDiskCacheDir.mkdirs()
            val finalFile = File(thumbDiskCacheDir, "tb_$cacheKey.jpg")
            val tmpFile = File(thumbDiskCacheDir, "tb_${cacheKey}_${System.currentTimeMillis()}.tmp")
            FileOutputStream(tmpFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            // The rename publishes only a fully compressed JPEG.
            tmpFile.renameTo(finalFile)
        } catch (_: Throwable) { /* disk cache is best-effort */ }
    }

    /** Apply extra headers to a request builder. */
    private fun applyHeaders(builder: Request.Builder, headers: Map<String, String>) {
        for ((name, value) in headers) {
            if (name.isNotBlank() && value.isNotBlank()) builder.header(name, value)
        }
        // Ensure a reasonable User-Agent — some servers reject requests without one
        if (!headers.containsKey("User-Agent")) {
            builder.header("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
        }
        if (!headers.containsKey("Accept")) {
            builder.header("Accept", "*/*")
        }
    }

    /** Tries scaled and unscaled frame extraction in turn; returns a 320x180 bitmap or null. */
    private fun extractFrameWithFallbacks(retriever: MediaMetadataRetriever, timeUs: Long): Bitmap? {
        // The first non-null result wins, in this order: scaled frame at timeUs, scaled frame at
        // -1, unscaled frame at timeUs resized, then unscaled frame at -1 resized. A timeUs of
        // 0 skips the position-specific attempts. Catching Throwable also covers errors such as
        // the scaled API being missing below O_MR1.
        if (timeUs > 0L) {
            try { retriever.scaledFrameAt(timeUs)?.let { return it } } catch (_: Throwable) {}
        }
        try { retriever.scaledFrame()?.let { return it } } catch (_: Throwable) {}
        if (timeUs > 0L) {
            try {
                val f = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                f?.let {
                    val b = f.scale(320, 180)
                    if (b != f) f.recycle()
                    return b
                }
            } catch (_: Throwable) {}
        }
        try {
            val f = retriever.getFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime()
            f?.let {
                val b = f.scale(320, 180)
                // The source is recycled only when scale produced a new bitmap, so a frame already
                // 320x180 is not recycled.
                if (b != f) f.recycle()
                return b
            }
        } catch (_: Throwable) {}
        return null
    }

    // Frames are scaled to 320x180.
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    private fun MediaMetadataRetriever.scaledFrame(): Bitmap? = getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 320, 180)

    @RequiresApi(Build.VERSION_CODES.O_MR1)
    private fun MediaMetadataRetriever.scaledFrameAt(timeUs: Long): Bitmap? = getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 320, 180)

    private fun getOrFetchKey(keyUrl: String, headers: Map<String, String>): ByteArray? {
        keyCache[keyUrl]?.let { return it }
        return try {
            val resp = cleanClient.newCall(Request.Builder().url(keyUrl).apply {
                applyHeaders(this, headers)
            }.build()).execute()
            if (!resp.isSuccessful) { resp.close(); return null }
            // Only 16-byte keys are cached. Failed fetches are not cached, so they are retried on
            // the next segment.
            resp.body?.bytes()?.let { if (it.size == 16) { keyCache[keyUrl] = it; it } else null }
        } catch (_: Exception) { null }
    }

    /**
     * Fetches and caches the preview playlist (parsed segments).
     * For master playlists, picks the variant whose bandwidth is closest to 1.4 Mbps.
     * Non-empty results are cached in memory.
     */
    private fun getOrFetchSegments(videoUrl: String, headers: Map<String, String>): List<HlsSegment>? {
        playlistCache[videoUrl]?.let { return it }
        return try {
            val resp = cleanClient.newCall(Request.Builder().url(videoUrl).apply { applyHeaders(this, headers) }.build()).execute()
            if (!resp.isSuccessful) { resp.close(); return null }
            val body = resp.body?.string() ?: return null
            val segments = if (body.contains("#EXT-X-STREAM-INF")) {
                val variantUrl = parsePreviewVariant(videoUrl, body) ?: return null
                val variantResponse = cleanClient.newCall(Request.Builder().url(variantUrl).apply { applyHeaders(this, headers) }.build()).execute()
                if (!variantResponse.isSuccessful) { variantResponse.close(); return null }
                val variantBody = variantResponse.body?.string() ?: return null
                // Segments are resolved against the variant URL but cached under the requested
                // URL, so later calls skip both fetches. Empty results are not cached and are
                // fetched again.
                parseMediaSegments(variantUrl, variantBody).also { if (it.isNotEmpty()) playlistCache[videoUrl] = it }
            } else {
                parseMediaSegments(videoUrl, body).also { if (it.isNotEmpty()) playlistCache[videoUrl] = it }
            }
            segments
        } catch (_: Exception) { null }
    }

    /** Maps a hex string like "0x0A1B..." to a 16-byte IV. */
    private fun parseHex(hex: String): ByteArray {
        val clean = hex.removePrefix("0x").removePrefix("0X")
        val bytes = ByteArray(16)
        for (i in 0 until clean.length step 2) {
            val idx = i / 2
            // Hex beyond 32 digits is ignored, and shorter input leaves the trailing bytes zero.
            if (idx >= 16) break
            bytes[idx] = ((Character.digit(clean[i], 16) shl 4) + Character.digit(clean[i + 1], 16)).toByte()
        }
        return bytes
    }

    private fun parseMediaSegments(baseUrl: String, playlist: String): List<HlsSegment> {
        val segments = ArrayList<HlsSegment>()
        var currentPos = 0L
        var pendingDurMs: Long? = null
        var mediaSequence = 0L
        var keyUrl: String? = null
        var ivHex: String? = null
        playlist.lines().map { it.trim() }.forEach { line ->
            when {
                line.startsWith("#EXT-X-MEDIA-SEQUENCE:") -> {
                    mediaSequence = line.substringAfter(":").trim().toLongOrNull() ?: 0L
                }
                line.startsWith("#EXT-X-KEY:") -> {
                    if (line.contains("METHOD=AES-128", ignoreCase = true)) {
                        Regex("""URI=["']([^"']+)["']""").find(line)?.groupValues?.get(1)
                            ?.let { keyUrl = resolveUrl(baseUrl, it) }
                        // The captured group excludes the "0x" prefix.
                        ivHex = Regex("IV=0x([0-9a-fA-F]+)").find(line)?.groupValues?.get(1)
                    } else if (line.contains("METHOD=NONE", ignoreCase = true)) {
                        keyUrl = null; ivHex = null
                    }
                }
                line.startsWith("#EXTINF:", true) -> {
                    // "#EXTINF:5.005," gives 5,005 ms. An unparsable duration counts as 4 s, and
                    // no segment is shorter than 500 ms.
                    pendingDurMs = ((line.substringAfter(":").substringBefore(",").trim().toDoubleOrNull() ?: 4.0) * 1000.0)
                        .toLong().coerceAtLeast(500L)
                }
                // A URI line becomes a segment only after an EXTINF line. It takes the current key
                // state and the next sequence number, which starts from EXT-X-MEDIA-SEQUENCE.
                line.isNotEmpty() && !line.startsWith("#") && pendingDurMs != null -> {
                    segments += HlsSegment(currentPos, currentPos + pendingDurMs!!, resolveUrl(baseUrl, line), mediaSequence++, keyUrl, ivHex)
                    currentPos += pendingDurMs!!; pendingDurMs = null
                }
            }
        }
        return segments
    }

    private fun parsePreviewVariant(baseUrl: String, playlist: String): String? {
        var bw: Long? = null; var bestUrl: String? = null; var bestDiff = Long.MAX_VALUE
        val lines = playlist.lines().map { it.trim() }
        lines.forEach { line ->
            when {
                line.startsWith("#EXT-X-STREAM-INF", true) -> {
                    val pixels = Regex("RESOLUTION=(\\d+)x(\\d+)").find(line)?.let { m ->
                        (m.groupValues[1].toLongOrNull() ?: 1L) * (m.groupValues[2].toLongOrNull() ?: 1L)
                    }
                    // Missing bandwidth: estimate from resolution, else assume the target bandwidth
                    bw = Regex("BANDWIDTH=(\\d+)").find(line)?.groupValues?.get(1)?.toLongOrNull()
                        ?: pixels?.let { it * 1000L }
                        ?: 1_400_000L
                }
                line.isNotEmpty() && !line.startsWith("#") && bw != null -> {
                    val url = resolveUrl(baseUrl, line)
                    val current = bw!!
                    // Only variants of at least 200 kbps compete. For 800k, 1.2M and 2.5M the
                    // differences are 600k, 200k and 1.1M, so 1.2M wins. Ties keep the earlier
                    // variant.
                    if (current >= 200_000L) {
                        val diff = kotlin.math.abs(current - 1_400_000L)
                        if (diff < bestDiff) { bestUrl = url; bestDiff = diff }
                    }
                    bw = null
                }
            }
        }
        // If no variant qualifies, the first URI line in the playlist is used.
        return bestUrl
            ?: lines.firstOrNull { it.isNotEmpty() && !it.startsWith("#") }?.let { resolveUrl(baseUrl, it) }
    }

    private fun resolveUrl(base: String, rawUrl: String): String =
        try {
            val trimmed = rawUrl.trim()
            val resolved = if (trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)) trimmed
                else URI(base).resolve(trimmed).toString()
            if (base.contains("?") && !trimmed.contains("?") && !resolved.contains("?")) {
                "$resolved?${base.substringAfter("?")}"
            } else resolved
        } catch (_: Exception) { rawUrl }
}
