package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The request cipher of the weather and credit protocols: the UTF-8 bytes XORed with a repeating
 * key, then Base64. decrypt reverses encrypt with the same key; the replacement server reads
 * requests with it.
 */
public final class CipherUtils {
    /**
     * The key of the one-argument forms: the outer layer of the weather query.
     */
    static final String TRANSPORT_KEY = "sl.weather.q";

    public static String encrypt(String text) {
        return encrypt(text, TRANSPORT_KEY);
    }

    public static String encrypt(String text, String key) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decrypt(String text) {
        return decrypt(text, TRANSPORT_KEY);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static String decrypt(String text, String key) {
        return new String(xor(Base64.getDecoder().decode(text.trim()), key), StandardCharsets.UTF_8);
    }

    /**
     * Plain Base64 of the UTF-8 bytes, the credit GET query's outer layer.
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
