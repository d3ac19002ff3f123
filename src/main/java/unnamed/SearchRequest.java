/*
 * Base for requests that POST their getBody text as form data to url and return the decrypted
 * response text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public abstract class SearchRequest
        implements RequestBodyProvider {
    public String url = null;

    /**
     * Returns null when url is empty, and an empty string when building, sending or decrypting
     * throws. The boolean from HttpUtil.request is not used, so decryption runs on whatever the
     * stream holds, which stays empty when no response body was copied.
     */
    public final String postAndParse(Context context) {
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            HttpUtil httpUtil = new HttpUtil();
            outputStream = new ByteArrayOutputStream();
            String body = getBody();
            HttpUtil.request(context, this.url, body.getBytes(), outputStream, "application/x-www-form-urlencoded", "POST");
            return ResponseCipher.decrypt(ResponseCipher.getKey(), outputStream.toString());
        } catch (Exception ignored) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }
}
