/*
 * Immutable value naming a method together with its content and an immediate flag, which the
 * two-argument constructor sets to false.
 */
package com.tencent.gsdk;

import android.text.TextUtils;

public final class MethodInfo {

    public final String methodName;
    public final String content;
    public final boolean immediate;

    public MethodInfo(String methodName, String content) {
        this(methodName, content, false);
    }

    public MethodInfo(String methodName, String content, boolean immediate) {
        // TextUtils.isEmpty rejects both null and empty strings, so both fields always hold
        // non-empty text.
        if (TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("methodName can not be empty");
        }
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("content can not be empty");
        }
        this.methodName = methodName;
        this.content = content;
        this.immediate = immediate;
    }
}
