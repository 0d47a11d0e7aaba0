/*
 * Forwards log calls to android.util.Log for the five standard priorities and appends any stack
 * trace to the message. It shortens long tags on older API levels and splits messages over 4000
 * characters into several println calls.
 */
package com.tencent.gsdk;

import android.os.Build;
import android.util.Log;

/**
 * A {@link LogListener} delegate all logs to {@link Log}.
 */
public final class LogcatLogger implements LogListener {

    private void printLog(int loggerLevel, String tag, String message,
            Throwable throwable) {
        tag = truncateTag(tag);
        message = (null == message) ? "" : message;
        if (null != throwable) {
            message += '\n' + Log.getStackTraceString(throwable);
        }

        // A message of up to 4000 characters goes out in one call. The same 4000 limit bounds each
        // chunk in the loop below.
        if (4000 >= message.length()) {
            Log.println(loggerLevel, tag, message);
            return;
        }

        // Split long messages at line breaks, and lines into chunks of at most 4000 chars
        for (int i = 0, size = message.length(); i < size; ) {
            int newlineIndex = message.indexOf('\n', i);
            if (-1 == newlineIndex) {
                newlineIndex = size;
            }
            do {
                int stepEndIndex = Math.min(newlineIndex, i + 4000);
                Log.println(loggerLevel, tag, message.substring(i, stepEndIndex));
                i = stepEndIndex;
            } while (i < newlineIndex);
            // Steps over the newline itself so it is not printed. For example, 9000 characters
            // with no newline print as 0-4000, 4000-8000 and 8000-9000. An empty line between two
            // newlines still prints one empty entry, because the do-while body runs once.
            i += 1;
        }
    }

    @Override
    public void log(int loggerLevel, String tag, String message,
            Throwable throwable) {
        // Any other priority, such as Log.ASSERT, is dropped without output.
        switch (loggerLevel) {
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
            case Log.ERROR:
            case Log.VERBOSE:
                printLog(loggerLevel, tag, message, throwable);
                break;

            default:
                break;
        }
    }

    private String truncateTag(String tag) {
        tag = (null == tag) ? "" : tag;
        // Below API 24, a tag longer than 23 characters is cut to its first 23. On newer levels
        // the tag is kept whole, and a null tag becomes empty.
        if (23 < tag.length() && 24 > Build.VERSION.SDK_INT) {
            tag = tag.substring(0, 23);
        }

        return tag;
    }
}
