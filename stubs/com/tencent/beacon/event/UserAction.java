// Stand-in for the Beacon analytics API (com.tencent.beacon.event.UserAction, not served): keeps the
// context and app key it is given and every event, oldest first.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAction {
    public static Context context;
    public static String appKey;

    /** Every event: its name and a copy of its params. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    public static void initUserAction(Context ctx) {
        context = ctx;
    }

    public static void setAppkey(String key) {
        appKey = key;
    }

    public static boolean onUserAction(String name, boolean success, long elapse, long size,
                                       Map<String, String> params, boolean realTime) {
        synchronized (events) {
            events.add(new java.util.AbstractMap.SimpleEntry<>(name, new HashMap<>(params)));
        }
        return true;
    }
}
