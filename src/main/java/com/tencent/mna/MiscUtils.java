/*
 * Static helpers used across the package: a shared random source, lowercase hex encoding, a
 * whitespace-insensitive substring test and MD5 digests of byte arrays and files. Two more
 * classify native result codes as network errors and widen an int to its unsigned value. The MD5
 * helpers log and return an empty string on any failure instead of throwing, so a digest
 * comparison simply fails to match.
 */
package com.tencent.mna;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Pattern;

public final class MiscUtils {
    private static Random random = new Random();
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * max is exclusive and must exceed min. For example, randomInt(5, 8) returns 5, 6 or 7, while
     * equal bounds make nextInt throw.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static long randomLong() {
        return random.nextLong();
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static String toHex(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        for (byte b : buf) {
            // Masking gives 0..255 so negative bytes are not sign-extended. Values below 0x10 get
            // a leading zero, so 0x0A becomes "0a" and -1 becomes "ff", keeping two characters per
            // byte.
            int val = b & 0xFF;
            if (val < 0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(val));
        }
        return builder.toString();
    }

    public static boolean containsIgnoreBlanks(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        // All whitespace is removed from both strings before a case-insensitive contains, so "Wi
        // Fi" matches "wifi". Empty or null input returns false.
        src = WHITESPACE.matcher(src).replaceAll("");
        dst = WHITESPACE.matcher(dst).replaceAll("");

        boolean res = src.toLowerCase().contains(dst.toLowerCase());
        MnaLog.debug("containsLowerCaseIgnoreBlanks: res:[" + res +
                "], src:" + src.toLowerCase() + ", target:" + dst.toLowerCase());
        return res;
    }

    public static String md5Bytes(byte[] buf) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buf, 0, buf.length);
            return toHex(digest.digest());
        } catch (Exception e) {
            MnaLog.error("getMd5 exception:" + e);
            return "";
        }
    }

    public static String md5File(String path) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(path));
            byte[] buf = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int valid;
            // Only positive read counts go into the digest, and the loop ends when read returns -1
            // at end of file.
            do {
                valid = bis.read(buf);
                if (valid > 0) {
                    digest.update(buf, 0, valid);
                }
            } while (valid != -1);

            return toHex(digest.digest());
        } catch (Exception e) {
            MnaLog.error("getMd5 exception:" + e);
            return "";
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * GameValueUploader rebuilds its fd when a result is one of these three codes; any other
     * value, negative or not, counts as no network error.
     */
    public static boolean isNetworkError(int res) {
        return res == -1 ||
               res == -3 ||
               res == -10;
    }

    /**
     * Masking the sign-extended long recovers the unsigned 32-bit value, so -1 becomes 4294967295.
     */
    public static long toUnsigned(int value) {
        return ((long) value) & 0xFFFFFFFFL;
    }
}
