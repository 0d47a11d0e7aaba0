/*
 * Checks the arguments of both ConditionChecker entry points and forwards them to the subclass
 * dispatch methods. A null context, empty cause, empty retM or null userCtx returns false without
 * dispatching.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

abstract class AbstractReportSender implements ConditionChecker
{
    @Override
    public boolean checkWithContext(Context c, String cause)
    {
        if (c == null || TextUtils.isEmpty(cause))
        {
            return false;
        }
        return dispatch(c, cause);
    }

    @Override
    public boolean checkWithParams(int errc, String retM, Map<String, String> userCtx)
    {
        if (TextUtils.isEmpty(retM) || userCtx == null)
        {
            return false;
        }
        return dispatchMapped(errc, retM, userCtx);
    }

    abstract boolean dispatchMapped(int errc, String retM, Map<String, String> userCtx);
    abstract boolean dispatch(Context c, String cause);
}
