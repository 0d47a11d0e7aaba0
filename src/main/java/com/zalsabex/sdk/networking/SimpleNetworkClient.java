/*
 * Sends GET and POST requests through a shared OkHttp client and returns the response body as a
 * string, or null on failure. Every make*Request overload funnels into execute, which builds a
 * query string, a form body or a JSON body, optionally signs that text, and runs the call
 * synchronously on the caller's thread. A second client with the DataDome interceptor is built
 * lazily from the first and reused afterwards.
 */
package com.zalsabex.sdk.networking;

import android.os.Build;
import android.text.TextUtils;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.networking.interceptor.BackupHostFinder;
import com.zalsabex.sdk.networking.interceptor.BackupHostInterceptor;
import com.zalsabex.sdk.networking.interceptor.CookiesInterceptor;
import com.zalsabex.sdk.networking.interceptor.UserAgentInterceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The SDK's HTTP client. Every call gets the user agent, cookie and backup-host interceptors; a
 * call that asks for DataDome also goes through its interceptor. A call with a key is signed:
 * header "Signature" = hex HMAC-SHA256 of the body (of the query for a GET) with the key.
 */
public class SimpleNetworkClient {
    /**
     * FORM sends url-encoded name=value pairs, JSON sends one object; a GET ignores the format.
     */
    public enum RequestBodyFormat { FORM, JSON }

    public static final String SIGNATURE_HEADER = "Signature";
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static SimpleNetworkClient instance;

    private final OkHttpClient client;
    /**
     * Null until the first call with DataDome enabled; clientFor creates and caches it under the
     * instance lock.
     */
    private OkHttpClient dataDomeClient;

    private SimpleNetworkClient() {
        // Interceptors run in the order added: user agent, then cookies, then backup host.
        // Timeouts are 15 s to connect and 30 s between reads.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(getUserAgent()))
                .addInterceptor(new CookiesInterceptor())
                .addInterceptor(new BackupHostInterceptor(new BackupHostFinder()))
                .build();
    }

    /**
     * Synchronized so two threads calling it first cannot build two clients.
     */
    public static synchronized SimpleNetworkClient getInstance() {
        if (instance == null) {
            instance = new SimpleNetworkClient();
        }
        return instance;
    }

    public String getUserAgent() {
        // Example: "ZalsabexSDK/<sdk version> (Android 13)".
        return "ZalsabexSDK/" + GGPlatform.GGGetSDKVersion() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public String makeGetRequest(String url, Map<String, String> params) {
        return makeGetRequest(url, params, false);
    }

    public String makeGetRequest(String url, Map<String, String> params, boolean enableDataDome) {
        return execute(HttpRequestTask.RequestType.GET, url, null, params, null, RequestBodyFormat.FORM,
                enableDataDome, false);
    }

    public String makePostRequest(String url, Map<String, String> params) {
        return execute(HttpRequestTask.RequestType.POST, url, null, params, null, RequestBodyFormat.FORM, false, false);
    }

    public String makePostRequest(String url, Map<String, String> headers, Map<String, Object> params) {
        return makePostRequest(url, headers, params, false, null);
    }

    public String makePostRequest(String url, Map<String, String> headers, Map<String, Object> params,
                                  boolean enableDataDome, String signKey) {
        return makePostRequest(url, headers, params, enableDataDome, signKey, null, false, RequestBodyFormat.FORM);
    }

    /** queryParams go into the url of the POST. */
    public String makePostRequest(String url, Map<String, String> headers, Map<String, Object> params,
                                  boolean enableDataDome, String signKey, Map<String, String> queryParams,
                                  boolean ignoreResponseCode, RequestBodyFormat format) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, and this happens
        // outside execute's try block, so the exception reaches the caller instead of becoming
        // null.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Query parameters are added to the url but not to the signed text, which covers only the
        // body.
        return execute(HttpRequestTask.RequestType.POST, urlBuilder.build().toString(), headers, params, signKey,
                format, enableDataDome, ignoreResponseCode);
    }

    /**
     * The body text, or null when the call fails or (unless ignoreResponseCode) the status is not
     * 2xx. Null values in params are left out.
     */
    public String execute(HttpRequestTask.RequestType type, String url, Map<String, String> headers,
                          Map<String, ?> params, String signKey, RequestBodyFormat format,
                          boolean enableDataDome, boolean ignoreResponseCode) {
        Request.Builder builder = new Request.Builder();
        String signed;
        // Only GET puts params in the url; any other type is sent as a POST with a body.
        if (type == HttpRequestTask.RequestType.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Null values are skipped; other values go through String.valueOf, so the
                    // Integer 5 becomes "5".
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            HttpUrl httpUrl = urlBuilder.build();
            // The signed text is the encoded query as sent, e.g. "a=1&b=2"; with no params the
            // query is null, so "" is signed instead.
            signed = httpUrl.encodedQuery() == null ? "" : httpUrl.encodedQuery();
            builder.url(httpUrl).get();
        } else {
            RequestBody body;
            // JSONObject.put with a null value removes the key, so nulls are left out here too; a
            // failing put is logged and the keys added so far are still sent.
            if (format == RequestBodyFormat.JSON) {
                JSONObject json = new JSONObject();
                try {
                    if (params != null) {
                        for (Map.Entry<String, ?> entry : params.entrySet()) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (Exception e) {
                    BBLogger.e(e);
                }
                // The same string is signed and sent, so the signature matches the body byte for
                // byte.
                signed = json.toString();
                body = RequestBody.create(signed, JSON_TYPE);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                FormBody formBody = form.build();
                // Rebuilds the encoded form as name=value pairs joined by "&", the same text
                // FormBody writes, so the signature covers the form as sent; e.g. a=1 and b=2 give
                // "a=1&b=2".
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < formBody.size(); i++) {
                    text.append(i == 0 ? "" : "&").append(formBody.encodedName(i)).append('=')
                            .append(formBody.encodedValue(i));
                }
                signed = text.toString();
                body = formBody;
            }
            // No Content-Type is set by hand; OkHttp takes it from the body.
            builder.url(url).post(body);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces an earlier value of the same name, so a caller-supplied
                // "Signature" is overwritten below when a key is given.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // A null or empty key sends the request unsigned.
        if (!TextUtils.isEmpty(signKey)) {
            builder.header(SIGNATURE_HEADER, sign(signed, signKey));
        }
        // execute() blocks the calling thread until the response arrives; try-with-resources
        // closes the response and its body on every path, including early returns.
        try (Response response = clientFor(enableDataDome).newCall(builder.build()).execute()) {
            // Example: a 404 gives null, unless ignoreResponseCode is set, in which case the error
            // body is returned.
            if (!response.isSuccessful() && !ignoreResponseCode) {
                BBLogger.e("HTTP " + response.code() + " from " + url);
                return null;
            }
            // A missing body gives "", which callers can tell apart from null, the failure value.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException | RuntimeException e) {
            BBLogger.e(e);
            return null;
        }
    }

    /**
     * Synchronized on the instance so concurrent DataDome calls build at most one extra client.
     */
    private synchronized OkHttpClient clientFor(boolean enableDataDome) {
        if (!enableDataDome) {
            return client;
        }
        if (dataDomeClient == null) {
            // newBuilder copies the base client's settings and interceptors, so the DataDome
            // interceptor runs after the three added in the constructor.
            dataDomeClient = client.newBuilder().addInterceptor(new DataDome().interceptor()).build();
        }
        return dataDomeClient;
    }

    /**
     * Each MAC byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 result is always
     * a 64-character string.
     */
    private static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Algorithm or key errors surface as an unchecked exception; sign is called outside
            // execute's try block, so this reaches the caller instead of giving null.
            throw new IllegalStateException(e);
        }
    }
}
