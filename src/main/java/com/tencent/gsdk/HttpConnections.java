/*
 * Opens unconnected POST connections with 5-second connect and read timeouts and caching turned
 * on. Checked exceptions such as MalformedURLException or IOException are rethrown unchanged but
 * unchecked, so callers do not have to declare them.
 */
package com.tencent.gsdk;

import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnections {

    private static HttpURLConnection openDefault(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection)(new URL(url).openConnection());
            applyDefaults(c);
            return c;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static HttpURLConnection openPost(String url) {
        try {
            HttpURLConnection c = openDefault(url);
            c.setRequestMethod("POST");
            return c;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void applyDefaults(HttpURLConnection c) {
        c.setConnectTimeout(5 * 1000);
        c.setReadTimeout(5 * 1000);
        c.setUseCaches(true);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast lets any throwable
     * escape as it is. The return type lets callers write "throw rethrow(t)" so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t)
            throws T {
        //noinspection unchecked
        throw (T) t;
    }
}
