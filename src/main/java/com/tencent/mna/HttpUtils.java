/*
 * Fetches a URL body with a blocking GET and can check it against an expected MD5. httpGetCached
 * keeps non-empty text bodies in preferences keyed by URL. A non-200 status, any exception or an
 * MD5 mismatch all return an empty array, so callers test for length zero rather than null.
 * httpGetCached turns that empty array into an empty string and stores nothing.
 */
package com.tencent.mna;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static byte[] httpGet(String url, int timeoutMs) {
        return httpGetMd5(url, timeoutMs, "");
    }

    public static byte[] httpGetMd5(String url, int timeoutMs, String targetMd5) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            // 创建URL
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection(); // 强转
            // 设置请求方式
            conn.setRequestMethod("GET");
            // 设置连接超时
            conn.setConnectTimeout(timeoutMs);
            // 设置读取超时
            conn.setReadTimeout(timeoutMs);
            // 判断请求是否成功
            int code = conn.getResponseCode();
            // Only 200 reads the body; any other status falls through to the empty array returned
            // after the finally block.
            if (code == 200) {
                // 获取返回的数据

                in = conn.getInputStream(); // 获取输入流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len); // 写到内存
                }
                byte[] res = bos.toByteArray(); // 当数组使用

                // An empty or null targetMd5, as httpGet passes, skips the check. The comparison
                // ignores case because md5Bytes yields lowercase hex.
                if (!TextUtils.isEmpty(targetMd5)) {
                    String md5 = MiscUtils.md5Bytes(res);
                    if (!targetMd5.equalsIgnoreCase(md5)) {
                        MnaLog.warn("httpGet md5 check failed, md5:" + md5 + ", target:" + targetMd5);
                        return new byte[0];
                    }

                    MnaLog.warn("httpGet md5 check success, md5:" + md5);
                }

                return res;
            }
        } catch (Exception e) {
            MnaLog.debug("httpGet failed, exception:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return new byte[0];
    }

    /**
     * A cache hit returns without any network call, so a cached body is never checked against md5
     * again. A failed fetch gives an empty string, which is not cached, so the next call tries the
     * network again.
     */
    public static String httpGetCached(Context context, String md5, String url) {
        String res = PrefsCache.getString(context, url, "");
        if (!TextUtils.isEmpty(res)) {
            MnaLog.warn("httpGet from cache, url:" + url);
            return res;
        }

        res = new String(httpGetMd5(url, 5000, md5));
        if (!TextUtils.isEmpty(res)) {
            PrefsCache.putString(context, url, res);
        }

        return res;
    }
}
