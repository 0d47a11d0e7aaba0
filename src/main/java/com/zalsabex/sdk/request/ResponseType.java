package com.zalsabex.sdk.request;

/** The response_type of a grant request. */
public enum ResponseType {
    TOKEN("token");

    private final String stringValue;

    ResponseType(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
