/*
 * Gates Android logging by a static level, where 0 turns output off. Each method logs only when
 * the level is positive and at or below its own threshold: debug 3, info 4, warn 5, error 6. A
 * higher level therefore shows fewer kinds of message. The listener is separate and only gets text
 * passed to notifyListener.
 */
package com.tencent.mna;

import android.util.Log;

public final class MnaLog {
    private static String tag = "MNA";
    public static int level = 0;
    private static LogListener listener;

    public static void setLevel(int level) {
        // Values outside 0..8 fall back to 0, which turns logging off; 7 and 8 are accepted but
        // print nothing.
        if (level < 0 || level > 8) {
            level = 0;
        }
        MnaLog.level = level;
    }

    public static void error(String msg) {
        if (level > 0 && level <= 6) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (level > 0 && level <= 4) {
            Log.i(tag, msg);
        }
    }

    public static void notifyListener(String msg) {
        if (listener != null) {
            listener.onLog(msg);
        }
    }

    public static void warn(String msg) {
        if (level > 0 && level <= 5) {
            Log.w(tag, msg);
        }
    }

    public static int getLevel() {
        return level;
    }

    public static void debug(String msg) {
        if (level > 0 && level <= 3) {
            Log.d(tag, msg);
        }
    }

    // 日志回调接口
    public interface LogListener {
        void onLog(String msg);
    }
}
