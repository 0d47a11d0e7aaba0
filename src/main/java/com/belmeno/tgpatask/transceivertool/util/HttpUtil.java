/*
 * Wraps HttpURLConnection for one-shot requests, with timeouts kept per instance: 3000 ms each by
 * default, changed through the setters before a request. post and get share request, which sends
 * an optional UTF-8 json body and returns the response text only for 2xx codes, null otherwise.
 * putFile streams a file and returns the raw status. The connection is disconnected in finally on
 * every path.
 */
package com.belmeno.tgpatask.transceivertool.util;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HttpUtil {
    private int mConnectTimeout = 3000;
    private int mReadTimeout = 3000;

    public void setmConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    public void setmReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    /**
     * POST json，返回2xx回包内容，失败返回null
     */
    public String post(String url, String body) {
        return request("POST", url, body);
    }

    public String get(String url) {
        return request("GET", url, null);
    }

    /**
     * PUT文件，authCode放在Authorization头中；返回http状态码，无回包时返回0
     */
    public int putFile(String url, String authCode, String filePath) {
        HttpURLConnection conn = null;
        try {
            conn = open("PUT", url);
            // The auth code is sent exactly as given; no signing happens here.
            conn.setRequestProperty("Authorization", authCode);
            conn.setRequestProperty("Content-Type", "application/zip");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                // The whole file is streamed from disk; a missing file throws, and the catch
                // returns 0.
                Files.copy(Paths.get(filePath), out);
            }
            // Any status is returned, including 4xx and 5xx, so callers compare it themselves.
            return conn.getResponseCode();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("putFile failed:%s", e.toString()));
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(method, url);
            // get passes a null body, so no output stream is opened; setting doOutput would make
            // HttpURLConnection switch a GET to POST.
            if (body != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // For example, 204 passes and 404 is logged and gives null.
            if (code < 200 || code >= 300) {
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("%s %s http code:%d", method, url, code));
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("%s %s failed:%s", method, url, e.toString()));
            // Timeouts, bad URLs and I/O errors also give null, the same result as a non-2xx code.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String method, String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(mConnectTimeout);
        conn.setReadTimeout(mReadTimeout);
        conn.setUseCaches(false);
        return conn;
    }
}
