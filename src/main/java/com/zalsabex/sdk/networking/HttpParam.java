/*
 * Immutable name/value pair read by StringUtils.httpParamsToString; the value may be null, which
 * is encoded as an empty value.
 */
package com.zalsabex.sdk.networking;

/** One name/value pair of a query string. */
public class HttpParam {
    private final String name;
    private final String value;

    public HttpParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
