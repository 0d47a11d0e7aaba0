/*
 * Callback interface that hands one string result back to the caller.
 */
package com.tencent.mna;

/**
 * 字符串结果回调
 */
public interface StringCallback {
    void onResult(String result);
}
