/*
 * Builds a query string of device and app parameters and appends an MD5 signature over it. A
 * Builder collects the chosen parameters, URL-encoded, in the order named, plus the feedback id,
 * image link and contact. sign then hashes the joined parameters together with those three values
 * and the secret.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Builds the feedback protocol's signed common parameters: the chosen parameters in the order
 * given, then "sign=" the MD5 of them, the feedback id, image link, contact and a shared secret.
 */
public final class ParamsSigner {
    private static final String SECRET = "feedback.sign";

    public enum CommonParams {
        client_id, product_id, version_code, version_name, mode, manufacturer, os, country_code, locale
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * For params "client_id=abc" the result is "client_id=abc&sign=" plus the hash of
     * client_id=abc, the id, link, contact and secret joined with no separators. A null link or
     * contact enters the hash as the text null.
     */
    public static String sign(Builder builder) {
        String params = builder.params.toString();
        String signed = params + "&sign=" + CipherUtils.md5(params + builder.feedbackId + builder.imageLink + builder.contact + SECRET);
        // With no parameters the string would start "&sign=", so its first character is dropped.
        return params.isEmpty() ? signed.substring(1) : signed;
    }

    public static final class Builder {
        final StringBuilder params = new StringBuilder();
        int feedbackId;
        String imageLink;
        String contact;

        /**
         * Appends to what earlier calls added, with '&' only between pairs, while each call
         * overwrites the id, link and contact.
         */
        public Builder withParams(Context context, int feedbackId, String imageLink, String contact, CommonParams... names) {
            this.feedbackId = feedbackId;
            this.imageLink = imageLink;
            this.contact = contact;
            for (CommonParams name : names) {
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(name.name()).append('=').append(encode(value(context, name)));
            }
            return this;
        }

        private static String value(Context context, CommonParams name) {
            Locale locale = Locale.getDefault();
            switch (name) {
                case client_id:
                    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                case product_id:
                    return context.getPackageName();
                case version_code:
                case version_name:
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        // Both version cases share one lookup, and a failed lookup yields an empty
                        // value.
                        return name == CommonParams.version_code ? String.valueOf(info.versionCode) : info.versionName;
                    } catch (Exception e) {
                        return "";
                    }
                case mode:
                    return Build.MODEL;
                case manufacturer:
                    return Build.MANUFACTURER;
                case os:
                    return "android " + Build.VERSION.RELEASE;
                case country_code:
                    return locale.getCountry();
                // Only locale reaches here, giving the default locale's text form such as en_US.
                default:
                    return locale.toString();
            }
        }

        private static String encode(String value) {
            try {
                // Null becomes empty, and spaces turn into '+', so an os value of "android 9" is
                // sent as android+9.
                return value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
