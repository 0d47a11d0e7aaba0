/*
 * Sends GET or POST requests to one fixed URL with HttpURLConnection. POST bodies are serialized
 * from a JsonStore and encoded with Codec, and responses are decoded with Codec. Both methods
 * return the decoded body on HTTP 200 and an empty string on any other status or any exception,
 * and they always disconnect. Timeouts, caching and buffer size are static, so every instance
 * shares them.
 */
package com.tencent.gsdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private String url;

    /**
     * Both timeouts are in milliseconds, so 10000 is ten seconds.
     */
    private static volatile int connectTimeout = 10000;
    private static volatile int readTimeout = 10000;
    private static volatile boolean useCaches = false;
    private static volatile int bufferSize = 1024;


    public HttpClient(String url) {
        // A null URL becomes "", which new URL rejects. get and post then catch the exception and
        // return "".
        this.url = url == null ? "" : url;
    }

    private static void applyTimeouts(HttpURLConnection connection)
    {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(useCaches);
    }

    public String get() {
        GsdkLog.debug("GET %s", this.url);
        HttpURLConnection connection = null;
        try {
            connection = openConnection(this.url);
            connection.setRequestMethod("GET");
            applyTimeouts(connection);
            connection.connect();

            return readBody(connection);

        } catch (Exception e) {
            GsdkLog.debug(e, "GET %s failed", this.url);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    public <R extends JsonStore> String post(R req) {
        GsdkLog.debug("POST %s", this.url);
        HttpURLConnection connection = null;
        try {
            connection = openConnection(this.url);
            connection.setRequestMethod("POST");
            applyTimeouts(connection);
            connection.setDoOutput(true);
            // The connection is opened before the body is written. Output is still allowed because
            // doOutput is set and the response has not been read yet.
            connection.connect();

            writeBody(connection, req);

            return readBody(connection);

        } catch (Exception e) {
            GsdkLog.debug(e, "POST %s failed", this.url);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        URL u = new URL(url);
        return (HttpURLConnection)u.openConnection();
    }

    private static <R extends JsonStore> void writeBody(HttpURLConnection connection, R req) throws IOException {

        // A null request sends a POST with no body, and the response is still read.
        if (req == null) {
            return;
        }

        String reqBodyStr = req.serialize();
        GsdkLog.debug("reqBodyStr:%s", reqBodyStr);
        reqBodyStr = Codec.encode(reqBodyStr);

        // getBytes and the new String in readBody both use the platform default charset, which is
        // UTF-8 on Android.
        byte[] bytBodyData = reqBodyStr.getBytes();
        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        outputStream.write(bytBodyData);
        outputStream.flush();
        outputStream.close();
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        int rspCode = connection.getResponseCode();
        GsdkLog.debug("rspCode:" + rspCode);
        // Any status other than 200, including other 2xx codes, returns the same "" as a failure,
        // so callers cannot tell the two apart.
        if (HttpURLConnection.HTTP_OK != rspCode) {
            return "";
        }

        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        int len;
        byte[] buffer = new byte[bufferSize];
        // Reads in bufferSize chunks until end of stream. The whole body is held in memory before
        // decoding.
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        byte[] rspData = outputStream.toByteArray();

        String rspBodyStr = new String(rspData);
        rspBodyStr = Codec.decode(rspBodyStr);
        GsdkLog.debug("rspBodyStr:%s", rspBodyStr);
        return rspBodyStr;

    }

}
