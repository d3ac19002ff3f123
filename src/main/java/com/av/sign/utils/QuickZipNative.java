/*
 * Computes a signature for a non-empty string. It first tries the native library's integer
 * summary, turning it into a lowercase hex MD5. Otherwise it asks SignHelper's primary routine,
 * then the secondary one when the primary returns an empty result. The flag set while the class
 * loads decides on every call whether the native method is tried.
 */
package com.av.sign.utils;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import unnamed.SignHelper;

/**
 * Loads the native "sign" library and computes a signature for a string,
 * falling back to {@link SignHelper} when the native code is unavailable or yields no result.
 */
public class QuickZipNative {

    static {
        try {
            // Any Throwable is caught, so a failed library load leaves the class usable and routes
            // every call to the SignHelper path.
            System.loadLibrary("sign");
            libLoaded = true;
        } catch (Throwable e) {
            libLoaded = false;
        }
    }

    /**
     * Declared without an initializer, so it keeps the value written by the static block above
     * even though it appears later in the source.
     */
    private static boolean libLoaded;

    public static String computeSign(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (!libLoaded) {
            String sign = SignHelper.signPrimary(data);
            if (TextUtils.isEmpty(sign)) {
                sign = SignHelper.signSecondary(data);
            }
            return sign;
        }
        int[] data3 = getSummaryBytes(data);

        if (data3 == null) {
            String sign = SignHelper.signPrimary(data);
            if (TextUtils.isEmpty(sign)) {
                sign = SignHelper.signSecondary(data);
            }
            return sign;
        }

        // The native summary is used only when its first or fifth int is non-zero; otherwise the
        // result falls back to SignHelper.
        if (data3[0]!= 0||data3[4]!= 0) {
            // Twenty bytes hold five ints, each written low byte first, e.g. 0x01020304 becomes 04
            // 03 02 01.
            ByteBuffer overflow = ByteBuffer.allocate(20);
            for (int i = 0; i < data3.length; i++) {
                final int tmp = data3[i];
                byte b[] = new byte[]{
                        (byte) tmp,
                        (byte) (tmp >>> 8),
                        (byte) (tmp >>> 16),
                        (byte) (tmp >>> 24)
                };
                overflow.put(b, 0, b.length);
            }

            byte[] md = md5(overflow.array());
            if (md != null) {
                final char[] digits = "0123456789abcdef".toCharArray();
                StringBuilder sb = new StringBuilder(2 * md.length);
                // Each digest byte becomes two hex characters, high nibble first, so 0xA3 gives
                // "a3" and the 16-byte digest gives 32 characters.
                for (int i = 0; i < md.length; i++) {
                    sb.append(digits[(md[i] >> 4) & 0xf]);
                    sb.append(digits[md[i] & 0xf]);
                }
                return sb.toString();
            }
        } else {
            String sign = SignHelper.signPrimary(data);
            if (TextUtils.isEmpty(sign)) {
                sign = SignHelper.signSecondary(data);
            }
            return sign;
        }
        return null;
    }


    /**
     * Returns null for null input or when no MD5 digest can be obtained; computeSign then returns
     * null too.
     */
    private static byte[] md5(byte[] input) {
        if (input == null)
            return null;
        byte[] bRet = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            bRet = md.digest();
        } catch (Exception e) {
            // ignore
        }
        return bRet;
    }

    public static native int[] getSummaryBytes(String data);
}
