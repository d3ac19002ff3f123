/*
 * Prepares an image upload and serves as its Volley listener pair. The public constructor
 * compresses the bitmap into JPEG bytes against the config's size limit, and md5Hex gives a
 * lowercase hex MD5 of any byte data. A reply body is decoded as a string into a
 * FeedbackImageResult for the callback, and an error becomes one carrying its message.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvivo.browser.feedback.model.FeedbackImageResult;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public final class ImageUploadRequest implements Response.ErrorListener, Response.Listener {
    public final byte[] imageData;
    public final UploadConfig config;
    private final FeedbackCallback<FeedbackImageResult> callback;

    /**
     * Returns null if the digest cannot be computed; a 16-byte MD5 always gives 32 hex characters.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] hash = digest.digest();
            StringBuilder hex = new StringBuilder();
            int hashLength = hash.length;
            for (int i = 0; i < hashLength; i++) {
                // Java bytes are signed, so -1 becomes 255 and prints "ff"; 10 prints "a" and gets
                // a leading "0" to become "0a".
                int unsignedByte = hash[i];
                if (unsignedByte < 0) {
                    unsignedByte += 256;
                }
                if (unsignedByte < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(unsignedByte));
            }

            return hex.toString();
        } catch (Exception localException) {
            return null;
        }
    }

    public ImageUploadRequest(Bitmap bitmap, UploadConfig uploadConfig, FeedbackCallback<FeedbackImageResult> feedbackCallback) {
        // Compression runs before the fields are set, and imageData is null if it throws, for
        // example on a null bitmap.
        this(compressBitmap(bitmap, uploadConfig), uploadConfig, feedbackCallback);
    }

    private ImageUploadRequest(byte[] data, UploadConfig uploadConfig, FeedbackCallback<FeedbackImageResult> feedbackCallback) {
        this.imageData = data;
        this.config = uploadConfig;
        this.callback = feedbackCallback;
    }

    /**
     * Starts with a quality-100 JPEG at full size. With a positive limit, each pass lowers quality
     * by 3 and scale by 0.05 until the data fits or scale is no longer above 0.5. Each pass sets
     * the matrix to the current scale and scales the full-size bitmap.
     */
    private static byte[] compressBitmap(Bitmap bmp, UploadConfig config) {
        byte[] data = null;
        try {
            //创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            float scale = 1.0f; //为缩放比例
            // A scale of 1.0 keeps the first bitmap at full size.
            matrix.postScale(scale, scale);
            //创建新的图片
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
            int quality = 100;
            // A null config or a limit of zero or below leaves a single quality-100 pass with no
            // size cap.
            long maxByteSize = config != null ? config.maxImageBytes : 0L;

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            data = bao.toByteArray();
            if (maxByteSize > 0) {
                // Every pass scales this full-size bitmap, so the shrink does not compound; after
                // four passes quality is 88 and scale about 0.80.
                final Bitmap source = bmp;
                while (data.length > maxByteSize && scale > 0.5f) {
                    quality -= 3;
                    scale -= 0.05f;
                    bao.reset();

                    matrix.setScale(scale, scale);
                    bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, bao);
                    data = bao.toByteArray();
                }
            }
            // Once the scale floor is reached the data is returned even if it still exceeds the
            // limit.
            return data;
        } catch (Exception e){
            // Any exception, such as running out of memory while scaling, gives null.
            return null;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            // A null error is reported with the text " VolleyError".
            FeedbackImageResult result = new FeedbackImageResult(error != null ? error.getMessage() : " VolleyError");
            callback.onResult(result);
        }
    }

    @Override
    public final void onResponse(Object response) {
        NetworkResponse res = (NetworkResponse) response;
        if (callback != null) {
            // The body bytes are decoded with the platform's default charset.
            FeedbackImageResult result = new FeedbackImageResult(new String(res.data));
            callback.onResult(result);
        }
    }

}
