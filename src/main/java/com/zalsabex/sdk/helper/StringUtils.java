/*
 * Builds URL query strings from HttpParam lists, encoding each name and value as UTF-8.
 */
package com.zalsabex.sdk.helper;

import com.zalsabex.sdk.networking.HttpParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /** "?a=1&b=x%20y" for the given parameters, URL-encoded; "" when there are none. */
    public static String httpParamsToString(List<HttpParam> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (HttpParam param : params) {
            // The builder is empty only before the first pair, so its length picks '?' for the
            // first pair and '&' for the rest; a null value is encoded as "", giving "name=".
            builder.append(builder.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(param.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
