// Backend stand-in for tests and local runs: media it generates (WAV sine, HLS of the same tone in fragmented MP4 with AES-128 segments and key, update APK bytes, QR PNG).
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
 * HLS layout for a title "movie-1001": master media/hls/movie-1001/index.m3u8 (variants v1 = 800 kbps, v2 = 1.4 Mbps, both
 * holding the same audio), variant playlists v1|v2/index.m3u8 (EXT-X-MEDIA-SEQUENCE 7, an unencrypted EXT-X-MAP init.mp4,
 * four segments segN.m4s of 4/4/4/3.5 s, relative key URI "key.bin"). The media is the title's tone as {@link #wav}
 * computes it (season 0, episode 0), 16-bit mono 8 kHz PCM in fragmented MP4: init.mp4 = ftyp + moov (one 'sowt' audio
 * track, mvex/trex), each segment = moof (tfdt = its first PCM frame, one trun of 0.1 s samples) + mdat.
 * Segments 0-1 use the IV implied by the media sequence number (7, 8); segments 2-3 come after a second EXT-X-KEY with an
 * explicit IV. Key = first 16 bytes of SHA-256("gincinema-key:" + name); ciphertext is AES-128-CBC with PKCS#7 padding.
 */
final class Media {
    static final int SEQ0 = 7, SEGMENTS = 4, RATE = 8000, SAMPLE_FRAMES = 800;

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
        int n = RATE * 3;
        var b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n * 2).put(ascii("WAVEfmt "))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort(tone(id, season, episode, i));
        return b.array();
    }

    /** PCM frame i of a title's tone. */
    private static short tone(int id, int season, int episode, int i) {
        double freq = 220 + (id % 12) * 40 + season * 10 + episode * 5;
        return (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 12000);
    }

    static String master() {
        return "#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv1/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\nv2/index.m3u8\n";
    }

    static String variant(String name) {
        var sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + SEQ0 + "\n");
        sb.append("#EXT-X-MAP:URI=\"init.mp4\"\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n");
        for (int i = 0; i < SEGMENTS; i++) {
            if (i == 2) sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x").append(hex(explicitIv(name))).append('\n');
            sb.append(i == SEGMENTS - 1 ? "#EXTINF:3.500,\n" : "#EXTINF:4.000,\n").append("seg").append(i).append(".m4s\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static byte[] key(String name) { return sha("gincinema-key:" + name, 16); }

    static byte[] explicitIv(String name) { return sha("gincinema-iv:" + name, 16); }

    /** The init segment: ftyp + moov with one 16-bit mono PCM ('sowt', little-endian) track of 0.1 s samples. */
    static byte[] init() {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] sowt = box("sowt", ints(0, 1, 0, 0, (1 << 16) | 16, 0, RATE << 16));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), sowt), box("stts", ints(0, 0)), box("stsc", ints(0, 0)),
                box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)));
        byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, RATE, 0, 0x55C40000)),
                box("hdlr", ints(0, 0), ascii("soun"), ints(0, 0, 0), ascii("Tone\0")), minf);
        byte[] trak = box("trak", box("tkhd", ints(7, 0, 0, 1, 0, 0, 0, 0, 0, 0x01000000), ints(matrix), ints(0, 0)), mdia);
        byte[] mvex = box("mvex", box("trex", ints(0, 1, 1, SAMPLE_FRAMES, SAMPLE_FRAMES * 2, 0)));
        return concat(box("ftyp", ascii("iso6"), ints(0), ascii("iso6mp41")),
                box("moov", box("mvhd", ints(0, 0, 0, RATE, 0, 0x10000, 0x01000000, 0, 0), ints(matrix), ints(0, 0, 0, 0, 0, 0, 2)), trak, mvex));
    }

    /** Segment [index] of a title's tone: moof + mdat with its 4 s (the last one 3.5 s) of PCM frames. */
    static byte[] plainSegment(int id, int index) {
        int first = index * 4 * RATE, frames = index == SEGMENTS - 1 ? RATE * 7 / 2 : 4 * RATE;
        var pcm = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) pcm.putShort(tone(id, 0, 0, first + i));
        // With default-base-is-moof, the run's data offset counts from the moof's start to the mdat's payload.
        byte[] moof = moof(index, first, frames / SAMPLE_FRAMES, 0);
        return concat(moof(index, first, frames / SAMPLE_FRAMES, moof.length + 8), box("mdat", pcm.array()));
    }

    private static byte[] moof(int index, int first, int samples, int dataOffset) {
        return box("moof", box("mfhd", ints(0, SEQ0 + index)), box("traf", box("tfhd", ints(0x020000, 1)),
                box("tfdt", ints(0x01000000, 0, first)), box("trun", ints(1, samples, dataOffset))));
    }

    static byte[] segment(String name, int id, int index) throws Exception {
        byte[] iv = index < 2 ? ByteBuffer.allocate(16).putLong(8, SEQ0 + index).array() : explicitIv(name);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(name), "AES"), new IvParameterSpec(iv));
        return c.doFinal(plainSegment(id, index));
    }

    /** An MP4 box: 32-bit size, four-letter type, then the parts. */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(ascii(type)).put(body).array();
    }

    private static byte[] ints(int... values) {
        var b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    private static byte[] concat(byte[]... parts) {
        var bos = new ByteArrayOutputStream();
        for (byte[] p : parts) bos.writeBytes(p);
        return bos.toByteArray();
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
