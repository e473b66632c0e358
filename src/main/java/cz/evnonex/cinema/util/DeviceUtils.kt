/*
 * Builds display strings describing the device and screen, decides whether it runs as a TV, clears
 * parts of the app's cache, and derives a nine-digit PIN in the form ddd-ddd-ddd. The PIN path
 * first reads an existing PIN from shared storage. Otherwise it hashes a CPU identifier and a
 * board serial, each found through a chain of fallbacks, and writes the result back to the same
 * shared files so later calls return it unchanged. Nearly every file or reflection access sits in
 * its own catch-all, so one unreadable source moves on to the next one instead of failing the
 * call.
 */
package cz.evnonex.cinema.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceUtils {

    fun getDeviceModel(): String {
        // Joins manufacturer, model and product with a middle dot, with the product in
        // parentheses.
        return "${Build.MANUFACTURER} · ${Build.MODEL} (${Build.PRODUCT})"
    }

    /**
     * Holds the time of the last accepted cleanup in epoch milliseconds; 0 lets the first call
     * through.
     */
    @Volatile
    private var lastCleanupTime = 0L

    // Runs at most once every 45 seconds; everything is best effort.
    suspend fun cleanNonEssentialCache(context: Context) {
        val now = System.currentTimeMillis()
        // Example: a call at 100000 ms accepts and stores 100000; a call at 130000 ms sees a gap
        // of 30000 and returns without cleaning.
        if (now - lastCleanupTime < 45_000L) return
        // Stored before the IO work starts, so a call arriving while cleanup is still running is
        // already throttled.
        lastCleanupTime = now
        // File deletion runs on the IO dispatcher, and the suspend call returns only after that
        // block finishes.
        withContext(Dispatchers.IO) {
            try {
                cleanUpdatesDirectory(context.cacheDir)
                context.externalCacheDir?.let { cleanUpdatesDirectory(it) }
                cleanCacheFolderSafely(context.cacheDir)
                try {
                    // Removes the WebView cache folder as a whole; the sweep just above only
                    // deletes top-level folders whose names contain chromium, without a case
                    // check.
                    val webViewCache = File(context.cacheDir, "org.chromium.android_webview")
                    if (webViewCache.exists()) {
                        webViewCache.deleteRecursively()
                    }
                } catch (e: Throwable) { }
                // WebView has to be created on the main thread
                Handler(Looper.getMainLooper()).post {
                    try {
                        // The posted block runs later on the main thread, after this function may
                        // already have returned, so the WebView cache clear is not awaited.
                        val webView = WebView(context)
                        webView.clearCache(true)
                        webView.destroy()
                    } catch (e: Throwable) { }
                }
            } catch (e: Throwable) { }
        }
    }

    /**
     * Empties the updates subfolder of a base directory but leaves the folder itself; a missing
     * folder or a failed listFiles does nothing.
     */
    private fun cleanUpdatesDirectory(baseDir: File) {
        try {
            val updatesDir = File(baseDir, "updates")
            if (updatesDir.exists() && updatesDir.isDirectory) {
                updatesDir.listFiles()?.forEach { file ->
                    try {
                        file.deleteRecursively()
                    } catch (e: Throwable) { }
                }
            }
        } catch (e: Throwable) { }
    }

    /**
     * Sweeps only the top level of the cache directory: loose .apk and .tmp files are deleted, and
     * so are folders whose names contain chromium in any case; everything else stays.
     */
    private fun cleanCacheFolderSafely(cacheDir: File) {
        try {
            cacheDir.listFiles()?.forEach { file ->
                if (file.name == "image_cache") return@forEach
                if (file.isFile && (file.name.endsWith(".apk") || file.name.endsWith(".tmp"))) {
                    try {
                        file.delete()
                    } catch (e: Throwable) { }
                } else if (file.isDirectory && file.name.contains("chromium", ignoreCase = true)) {
                    try {
                        file.deleteRecursively()
                    } catch (e: Throwable) { }
                }
            }
        } catch (e: Throwable) { }
    }

    /**
     * Returns the first usable serial from /proc/cpuinfo or the listed sysfs files; a value that
     * is empty, unknown or the all-zero string counts as unusable. Otherwise it builds a
     * description from CPU fields, maximum frequency and core count.
     */
    fun getCpuSiliconId(): String {
        try {
            val cpuInfo = File("/proc/cpuinfo")
            if (cpuInfo.exists()) {
                val lines = cpuInfo.readLines()
                for (line in lines) {
                    if (line.startsWith("Serial", ignoreCase = true)) {
                        // Splits on colons, so only the text between the first and second colon is
                        // taken as the serial.
                        val parts = line.split(":")
                        if (parts.size > 1) {
                            val serial = parts[1].trim()
                            if (serial.isNotEmpty() && serial != "0000000000000000" && serial != "unknown") {
                                return serial
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
           
        }

        // Checked in this order; the first readable file with usable content wins.
        val androidCpuPaths = listOf(
            "/sys/devices/soc0/serial_number",
            "/sys/class/sunxi_info/sys_info",
            "/sys/class/efuse/uuid",
            "/sys/class/efuse/chipid"
        )
        for (path in androidCpuPaths) {
            try {
                val file = File(path)
                if (file.exists()) {
                    val content = file.readText().trim()
                    if (content.isNotEmpty() && content != "0000000000000000" && content != "unknown") return content
                }
            } catch (e: Throwable) { }
        }

        // The fallback keeps each matching cpuinfo line in file order, separated by semicolons;
        // for example, if nothing is readable the result is just cores:4 on a four-core device.
        val sb = StringBuilder()
        try {
            val cpuInfo = File("/proc/cpuinfo")
            if (cpuInfo.exists()) {
                val lines = cpuInfo.readLines()
                for (line in lines) {
                    val lower = line.lowercase()
                    if (lower.startsWith("hardware") || lower.startsWith("cpu implementer") ||
                        lower.startsWith("cpu architecture") || lower.startsWith("cpu variant") ||
                        lower.startsWith("cpu part") || lower.startsWith("cpu revision")
                    ) {
                        sb.append(line.trim()).append(";")
                    }
                }
            }
        } catch (e: Throwable) { }

        try {
            val freqFile = File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
            if (freqFile.exists()) {
                sb.append("freq:").append(freqFile.readText().trim()).append(";")
            }
        } catch (e: Throwable) { }

        // The core count is always appended, so this string always ends with a cores entry.
        sb.append("cores:").append(Runtime.getRuntime().availableProcessors())

        val hardwareCore = sb.toString().trim(';')
        return if (hardwareCore.isNotBlank()) {
            hardwareCore
        } else {
            "CPU_SILICON"
        }
    }

    /**
     * Tries system properties, then the device tree, then the kernel command line, then
     * Build.SERIAL; it returns a fixed label when all of them fail.
     */
    fun getMotherboardSerial(): String {
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            // SystemProperties is reached by reflection; get(key, default) with an empty default
            // lets an unset property come back blank and be skipped.
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
            val props = listOf("ro.boot.serialno", "ro.serialno", "ro.kernel.android.serialno")
            for (prop in props) {
                val serial = getMethod.invoke(null, prop, "") as? String
                if (!serial.isNullOrBlank() && serial != "unknown" && serial != "0000000000000000") {
                    return serial
                }
            }
        } catch (_: Throwable) {
        }

        try {
            val devTree = File("/proc/device-tree/serial-number")
            if (devTree.exists()) {
                // Device-tree strings may end in NUL characters, which are stripped after the
                // whitespace trim.
                val raw = devTree.readText().trim().trim('\u0000')
                if (raw.isNotEmpty() && raw != "unknown") return raw
            }
        } catch (_: Throwable) {
        }

        try {
            val cmdline = File("/proc/cmdline")
            if (cmdline.exists()) {
                // Captures everything after androidboot.serialno= up to the next whitespace.
                val extracted = Regex("androidboot\\.serialno=([^\\s]+)").find(cmdline.readText())
                if (extracted != null) {
                    val serial = extracted.groupValues[1].trim()
                    if (serial.isNotEmpty() && serial != "unknown") return serial
                }
            }
        } catch (_: Throwable) {
        }

        return if (Build.SERIAL.isNotBlank() && Build.SERIAL != "unknown") {
            Build.SERIAL
        } else {
            "BOARD_SILICON"
        }
    }

    /**
     * Returns the first shared-storage file whose whole trimmed content matches ddd-ddd-ddd, or
     * null when none does, so a malformed file is passed over rather than returned.
     */
    fun getSharedEcosystemPin(): String? {
        val sharedPinPaths = listOf(
            "/sdcard/.gin_hwid",
            "/storage/emulated/0/.gin_hwid",
            "/sdcard/Download/.gin_hwid"
        )
        for (path in sharedPinPaths) {
            try {
                val file = File(path)
                if (file.exists()) {
                    val content = file.readText().trim()
                    if (Pattern.matches("\\d{3}-\\d{3}-\\d{3}", content)) {
                        return content
                    }
                }
            } catch (e: Throwable) { }
        }
        return null
    }

    fun persistSharedPin(pin: String) {
        // A value in any other format is never written, so the reader above never finds one that
        // this method wrote.
        if (!Pattern.matches("\\d{3}-\\d{3}-\\d{3}", pin)) return
        val sharedPinPaths = listOf(
            "/sdcard/.gin_hwid",
            "/storage/emulated/0/.gin_hwid",
            "/sdcard/Download/.gin_hwid"
        )
        for (path in sharedPinPaths) {
            try {
                val file = File(path)
                // Each path is written on its own; a failure on one path does not stop the others.
                file.parentFile?.mkdirs()
                file.writer().use { it.write(pin) }
            } catch (e: Throwable) { }
        }
    }

    /**
     * The PIN stays the same across calls once one has been stored, even if the hardware values
     * would now hash differently.
     */
    fun getHardwareDeviceId(): String {
        return try {
            // Prefer a PIN already stored in shared storage
            val sharedPin = getSharedEcosystemPin()
            if (sharedPin != null) {
                return sharedPin
            }

            val cpuSilicon = getCpuSiliconId()
            val boardSilicon = getMotherboardSerial()
            val combinedString = "cpu:${cpuSilicon}|board:${boardSilicon}"

            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(combinedString.toByteArray(Charsets.UTF_8))

            // Packs the first eight SHA-256 bytes big-endian into a long; masking with 0xFF stops
            // sign extension of negative bytes.
            var longVal = 0L
            for (i in 0 until 8) {
                longVal = (longVal shl 8) or (hashBytes[i].toLong() and 0xFF)
            }
            // Maps into 100000000..999999999 so the result always has nine digits; for example,
            // 1234567890123 % 900000000 = 667890123, plus 100000000 gives 767890123, which becomes
            // 767-890-123.
            val nineDigitPin = (Math.abs(longVal) % 900_000_000L) + 100_000_000L
            val finalPin = nineDigitPin.toString().padStart(9)

            val generatedPin = "${finalPin.substring(0, 3)}-${finalPin.substring(3, 6)}-${finalPin.substring(6, 9)}"
            // Writing back makes later calls and other readers of the shared files get this PIN
            // through the first branch.
            persistSharedPin(generatedPin) // Store the generated PIN in shared storage
            generatedPin
        } catch (e: Exception) {
            "100-000-001"
        }
    }

    fun getDeviceType(context: Context): String {
        return if (isTv(context)) "android_tv" else "android_phone"
    }

    fun getDeviceName(context: Context): String {
        val manufacturer = Build.MANUFACTURER
        // Only the first character is title-cased; for example, abc becomes Abc.
        val formattedManufacturer = if (manufacturer.isNotEmpty()) {
            manufacturer.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        } else {
            manufacturer
        }
        val model = Build.MODEL
        val os = if (isTv(context)) "Smart TV" else "Android"
        // Avoids naming the maker twice: model ABC 100 from maker abc gives ABC 100 (Android),
        // while model X1 gives Abc X1 (Android).
        return if (model.startsWith(formattedManufacturer, ignoreCase = true)) {
            "$model ($os)"
        } else {
            "$formattedManufacturer $model ($os)"
        }
    }

    fun getScreenResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels} (${metrics.densityDpi} dpi)"
    }

    fun getSystemInfo(context: Context): String {
        val os = if (isTv(context)) "Android TV" else "Android"
        return "$os ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    /**
     * Reports a TV when the UI mode is television, when leanback or the television feature is
     * present, or when there is no touchscreen at all.
     */
    fun isTv(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true
        }
        val pm = context.packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
               pm.hasSystemFeature("android.hardware.type.television") ||
               !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }
}
