/*
 * Gives implementing types a toJson that serializes them with the shared Gson instance and returns
 * "{}" if that throws.
 */
package com.zalsabex.sdk;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.networking.HttpRequestTask;

public interface JsonSerializable {
    default String toJson() {
        try {
            return HttpRequestTask.GLOBAL_GSON.toJson(this);
        } catch (Exception e) {
            BBLogger.e(e);
            return "{}";
        }
    }
}
