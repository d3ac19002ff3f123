package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The channel id as the questionnaire service takes it: URL-safe Base64 of its UTF-8 bytes.
 */
final class ChannelEncoder {

    static String encode(String channel) {
        return Base64.encodeToString(channel.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
