/*
 * Two boolean rule checks: one from a Context and a name, one from a version code, a host and a
 * field map.
 */
package com.tencent.gsdk;

import android.content.Context;

import java.util.Map;

public interface ConditionChecker {

    /**
     * 校验指定上下文中的规则
     */
    boolean checkWithContext(Context context, String name);

    /**
     * 校验指定参数集的合法性
     */
    boolean checkWithParams(int versionCode, String host, Map<String, String> fields);
}
