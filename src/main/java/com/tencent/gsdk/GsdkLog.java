/*
 * Level-filtered logging front end. Each public method fixes an Android priority, from 3 (debug)
 * to 6 (error), and print formats the message and passes it to LogDispatcher only when that
 * priority reaches the current threshold. The threshold starts from what the system allows for the
 * tag and can only be lowered through setLevel.
 */
package com.tencent.gsdk;

import android.util.Log;

import com.tencent.gsdk.utils.Logger;

import java.util.Locale;

public final class GsdkLog {
    private static final String tag = Logger.TAG;
    private static int level;

    public static void setLevel(int newLevel) {
        // Math.min lets the threshold only drop. For example, with level 4, setLevel(2) enables
        // everything, but setLevel(6) leaves it at 4.
        level = Math.min(newLevel, level);
    }

    public static void error(Throwable throwable, String format, Object... args) {
        print(6, throwable, format, args);
    }

    public static void warn(String format, Object... args) {
        warn((Throwable)null, format, args);
    }

    public static void debug(String format, Object... args) {
        debug((Throwable)null, format, args);
    }

    public static void info(Throwable throwable, String format, Object... args) {
        print(4, throwable, format, args);
    }

    public static void debug(Throwable throwable, String format, Object... args) {
        print(3, throwable, format, args);
    }

    public static void warn(Throwable throwable, String format, Object... args) {
        print(5, throwable, format, args);
    }

    private static void print(int priority, Throwable throwable, String format, Object... args) {
        if (priority >= level) {
            // Formatting happens only after the check, with Locale.US so output does not vary by
            // device locale. A format containing a stray % throws here.
            LogDispatcher.log(priority, tag, String.format(Locale.US, format, args), throwable);
        }

    }

    static {
        // 7 is above every priority used here, so if the tag is not loggable at 6, nothing is
        // printed.
        level = 7;

        // Lowest priority that the system has enabled for the tag
        for(int priority = 6; priority >= 2 && Log.isLoggable(tag, priority); --priority) {
            // The loop stops at the first disabled priority. For example, if the tag is loggable
            // at 6, 5 and 4 but not 3, level ends at 4 and debug calls are dropped.
            level = priority;
        }

    }
}
