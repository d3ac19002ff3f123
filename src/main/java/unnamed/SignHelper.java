package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The Java signatures used when the native "sign" library is unavailable: lowercase hex MD5 of the
 * string's SHA-1 digest, or of the string itself. Either gives null when no digest is available.
 */
public final class SignHelper {

    public static String signPrimary(String data) {
        byte[] sha1 = digest("SHA-1", data.getBytes(StandardCharsets.UTF_8));
        return sha1 == null ? null : hex(digest("MD5", sha1));
    }

    public static String signSecondary(String data) {
        return hex(digest("MD5", data.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String algorithm, byte[] input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
