/*
 * Computes a file's MD5 as lowercase hex by streaming the file in 8 KB chunks.
 */
package com.belmeno.tgpatask.transceivertool.util;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class CosSigUtil {
    /**
     * 文件的md5（小写十六进制），失败时返回""
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a" and a successful result
                // is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
            // A missing or unreadable file gives "" rather than an exception.
            return "";
        }
    }
}
