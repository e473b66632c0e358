// Backend stand-in for tests and local runs: media it generates (WAV sine, HLS playlists with AES-128 segments and key, update APK bytes, QR PNG).
package stubs.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * HLS layout for a title "movie-1001": master media/hls/movie-1001/index.m3u8 (variants v1 = 800 kbps, v2 = 1.4 Mbps),
 * variant playlists v1|v2/index.m3u8 (EXT-X-MEDIA-SEQUENCE 7, four segments segN.ts, relative key URI "key.bin").
 * Segments 0-1 use the IV implied by the media sequence number (7, 8); segments 2-3 come after a second EXT-X-KEY with an
 * explicit IV. Key = first 16 bytes of SHA-256("gincinema-key:" + name). Plaintext = 188-byte TS-like packets
 * (0x47, 0x01, 0x00, 0x10|cc, then payload byte j = (seq*31 + packet*7 + j) & 0xFF), 2000 packets in v1, 4000 in v2;
 * ciphertext is AES-128-CBC with PKCS#7 padding.
 */
final class Media {
    static final int SEQ0 = 7, SEGMENTS = 4;

    static String wavPath(String type, int id, Integer s, Integer e) {
        return "media/" + type + "-" + id + (s != null ? "-s" + s + "e" + (e == null ? 1 : e) : "") + ".wav";
    }

    /** The query string is not checked; it is there because the app must carry a playlist's query over to relative segment and key URLs. */
    static String hlsPath(String type, int id) {
        String name = type + "-" + id;
        return "media/hls/" + name + "/index.m3u8?sig=" + hex(sha("gincinema-sig:" + name, 4));
    }

    /** 3 s of 16-bit mono 8 kHz PCM sine; the tone is computed from the id and episode so different titles sound different. */
    static byte[] wav(int id, int season, int episode) {
        int rate = 8000, n = rate * 3;
        double freq = 220 + (id % 12) * 40 + season * 10 + episode * 5;
        var b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 12000));
        return b.array();
    }

    static String master() {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv1/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\nv2/index.m3u8\n";
    }

    static String variant(String name) {
        var sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + SEQ0 + "\n");
        sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n");
        for (int i = 0; i < SEGMENTS; i++) {
            if (i == 2) sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x").append(hex(explicitIv(name))).append('\n');
            sb.append(i == SEGMENTS - 1 ? "#EXTINF:3.500,\n" : "#EXTINF:4.000,\n").append("seg").append(i).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static byte[] key(String name) { return sha("gincinema-key:" + name, 16); }

    static byte[] explicitIv(String name) { return sha("gincinema-iv:" + name, 16); }

    static byte[] plainSegment(int variant, int index) {
        int packets = variant == 1 ? 2000 : 4000, seq = SEQ0 + index;
        byte[] out = new byte[packets * 188];
        for (int p = 0; p < packets; p++) {
            int o = p * 188;
            out[o] = 0x47; out[o + 1] = 0x01; out[o + 2] = 0x00; out[o + 3] = (byte) (0x10 | (p & 0x0F));
            for (int j = 4; j < 188; j++) out[o + j] = (byte) (seq * 31 + p * 7 + j);
        }
        return out;
    }

    static byte[] segment(String name, int variant, int index) throws Exception {
        byte[] iv = index < 2 ? ByteBuffer.allocate(16).putLong(8, SEQ0 + index).array() : explicitIv(name);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(name), "AES"), new IvParameterSpec(iv));
        return c.doFinal(plainSegment(variant, index));
    }

    /** The "APK" the update check points at: a small zip naming the release (not installable). */
    static byte[] apk(String platform, int code, String versionName) throws Exception {
        var bos = new ByteArrayOutputStream();
        try (var z = new ZipOutputStream(bos)) {
            z.setLevel(0); // stored, so the download is big enough to report progress
            z.putNextEntry(new ZipEntry("stand-in-release.txt"));
            z.write(("GinCinema " + platform + " " + versionName + " (" + code + "): update package served by the backend stand-in.\n")
                    .repeat(2000).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bos.toByteArray();
    }

    static byte[] qrPng(String text) throws Exception {
        var m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.MARGIN, 1, EncodeHintType.CHARACTER_SET, "UTF-8"));
        var img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        var bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    static String hex(byte[] b) {
        var sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] sha(String s, int len) {
        try { return java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)), len); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
}
