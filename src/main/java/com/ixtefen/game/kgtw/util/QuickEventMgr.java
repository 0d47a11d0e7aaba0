/*
 * Builds Beacon quick_event reports for native library extraction, startup and file checks. Each
 * public method fills a string map with a category under q_event and a step number under q_code,
 * adds its own fields, and hands the map to report. report wraps the map in a normal, successful
 * BeaconEvent and sends it through the BeaconReport singleton. The constant toggle is true, so
 * every call reports.
 */
package com.ixtefen.game.kgtw.util;

import android.util.Log;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;

import java.util.HashMap;
import java.util.Map;

public class QuickEventMgr {
    private static final String TAG = "QuickEventMgr";

    /**
     * Checked at the top of every method and again in report; set to false it would stop all
     * reporting.
     */
    private static final boolean toggle =  true;

    /**
     * Event code shared by every report; the events differ only by their q_event and q_code
     * params.
     */
    private static final String EVENT_NAME = "quick_event";

    /** cost时间值字段 */
    private static final String Q_COST = "q_cost";

    /** 分类key值字段 */
    private static final String Q_EVENT = "q_event";

    /** 整数字段 */
    private static final String Q_NUM1 = "q_num1";
    private static final String Q_NUM2 = "q_num2";
    private static final String Q_NUM3 = "q_num3";

    private static final String Q_NUM4 = "q_num4";
    private static final String Q_NUM5 = "q_num5";
    private static final String Q_NUM6 = "q_num6";

    private static final String Q_CODE = "q_code";
    private static final String Q_MSG = "q_msg";

    /** 6个字符串字段 */
    private static final String Q_STR1 = "q_str1";
    private static final String Q_STR2 = "q_str2";
    private static final String Q_STR3 = "q_str3";
    private static final String Q_STR4 = "q_str4";
    private static final String Q_STR5 = "q_str5";
    private static final String Q_STR6 = "q_str6";

    // region 事件
    /**
     * 开始解压so 和 资源
     */
    public static void reportExtractStart() {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put(Q_EVENT, "extract_so");

        // q_code 1 marks extraction start; reportExtractEnd and reportExtractError use 2 and 3
        // under the same category.
        params.put(Q_CODE, Integer.toString(1));

        report(params);
    }

    /**
     * 结束解压so 和 资源
     */
    public static void reportExtractEnd(final boolean is_unzip) {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put(Q_EVENT, "extract_so");

        params.put(Q_CODE, Integer.toString(2));
        // Records whether extraction unzipped, as 1 or 0.
        params.put(Q_STR1, is_unzip ? "1" : "0");

        report(params);
    }

    /**
     * 解压出错（异常捕获）
     */
    public static void reportExtractError(final int step, final String msg) {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put(Q_EVENT, "extract_so");

        params.put(Q_CODE, Integer.toString(3));
        params.put(Q_STR1, msg);
        // The failing step number is sent as text, e.g. step 3 becomes q_str2 = 3, beside the
        // message in q_str1.
        params.put(Q_STR2, Integer.toString(step));

        report(params);
    }

    /**
     * 应用启动
     */
    public static void reportAppStart() {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        // App start is filed under the extract_so category with q_code 4.
        params.put(Q_EVENT, "extract_so");

        params.put(Q_CODE, Integer.toString(4));

        report(params);
    }

    /**
     * 跳转Unity
     */
    public static void reportJumpUnity(final String cl_version, final String md5_unity, final String md5_il2cpp, final long cost, final String str1, final String str2) {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put(Q_EVENT, "extract_so");

        params.put(Q_CODE, Integer.toString(5));
        // Cost is sent as a decimal string, e.g. 1500 becomes q_cost = 1500; the version, two md5
        // values and two free strings fill q_str1 to q_str5.
        params.put(Q_COST, Long.toString(cost));
        params.put(Q_STR1, cl_version);
        params.put(Q_STR2, md5_unity);
        params.put(Q_STR3, md5_il2cpp);
        params.put(Q_STR4, str1);
        params.put(Q_STR5, str2);

        report(params);
    }

    /**
     * 文件md5 检测出错
     */
    public static void reportMD5CheckError(final String file_name, final String calc_md5, final String touch_md5, final int retry_count, final String phase) {
        if (!toggle) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        // Only this event uses the so_md5_check category; the retry count goes in q_num1, and the
        // file name, computed md5, touch_md5 value and phase go in q_str1 to q_str4.
        params.put(Q_EVENT, "so_md5_check");

        params.put(Q_CODE, Integer.toString(6));
        params.put(Q_NUM1, String.valueOf(retry_count));
        params.put(Q_STR1, file_name);
        params.put(Q_STR2, calc_md5);
        params.put(Q_STR3, touch_md5);
        params.put(Q_STR4, phase);

        report(params);
    }

    // endregion

    /*
     * 上报事件
     */
    private static void report(final Map<String, String> params) {
        if (!toggle) {
            return;
        }

        // withIsSucceed(true) marks every quick event as successful, including the error reports.
        BeaconEvent event = BeaconEvent.builder()
                .withCode(EVENT_NAME)
                .withParams(params)
                .withType(EventType.NORMAL)
                .withIsSucceed(true)
                .build();

        // 日志记录
        Log.d(TAG, "report  , params = " + params);

        BeaconReport.getInstance().report(event);
    }
}
