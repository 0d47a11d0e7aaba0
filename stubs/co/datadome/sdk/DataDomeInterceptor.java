/*
 * Sends only the first `;` part of the kept cookie, and keeps only those Set-Cookie headers that
 * begin with "datadome=".
 */
package co.datadome.sdk;

import android.app.Application;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for DataDome's OkHttp interceptor: it sends the kept datadome cookie and keeps the one
 * a response sets.
 */
public class DataDomeInterceptor implements Interceptor {
    private final DataDomeSDK.Builder sdk;

    public DataDomeInterceptor(Application application, DataDomeSDK.Builder sdk) {
        this.sdk = sdk;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = sdk.getCookieWithAttributes();
        if (!cookie.isEmpty()) {
            request = request.newBuilder().addHeader("Cookie", cookie.split(";")[0]).build();
        }
        Response response = chain.proceed(request);
        for (String setCookie : response.headers("Set-Cookie")) {
            if (setCookie.startsWith("datadome=")) {
                sdk.setCookie(setCookie);
            }
        }
        return response;
    }
}
