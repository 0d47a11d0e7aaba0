package com.tencent.gsdk;

import android.content.Context;

import java.util.Map;

/**
 * An event reporter: set up once with the app key, then handed each event; both report success.
 */
public interface ConditionChecker {

    /**
     * Sets the reporter up with the app key.
     */
    boolean init(Context context, String appKey);

    /**
     * Sends one event with its params.
     */
    boolean report(int type, String event, Map<String, String> params);
}
