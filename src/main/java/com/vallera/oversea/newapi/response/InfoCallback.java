package com.vallera.oversea.newapi.response;

/**
 * Receives the answer of a product-info request as one string.
 */
public interface InfoCallback {
    void callback(String result);
}
