/*
 * Builds event parameter maps and hands them to EventSender. It adds the openid from GSDKSystem
 * when the caller did not supply one.
 */
package com.tencent.gsdk;

import com.tencent.gsdk.api.GSDKSystem;

import java.util.HashMap;
import java.util.Map;

public final class EventReporter {
    public static void reportInit(int createTime, boolean debug) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("create_time", String.valueOf(createTime));
        params.put("debug", String.valueOf(debug));
        report(3, "gsdk_init", params);
    }

    public static void report(int type, String eventName, Map<String, String> params) {
        // Writes into the caller's map, so params must be non-null and modifiable. An existing
        // openid key is kept, even when its value is null.
        if (!params.containsKey("openid")) {
            params.put("openid", GSDKSystem.getOpenId());
        }

        EventSender.send(type, eventName, params);
    }
}
