/*
 * init and report validate their arguments and then pass them unchanged to the abstract
 * initReporter and sendEvent, returning the subclass result as is.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Null context, empty appKey, empty event or null params return false, so subclasses never see
 * them.
 */
abstract class AbstractReportSender implements ConditionChecker
{
    @Override
    public boolean init(Context context, String appKey)
    {
        if (context == null || TextUtils.isEmpty(appKey))
        {
            return false;
        }
        return initReporter(context, appKey);
    }

    @Override
    public boolean report(int type, String event, Map<String, String> params)
    {
        if (TextUtils.isEmpty(event) || params == null)
        {
            return false;
        }
        return sendEvent(type, event, params);
    }

    abstract boolean sendEvent(int type, String event, Map<String, String> params);
    abstract boolean initReporter(Context context, String appKey);
}
