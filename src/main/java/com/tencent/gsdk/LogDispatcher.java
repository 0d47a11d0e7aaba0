/*
 * Fans each log call out to every registered listener, in list order. The static list starts with
 * only a LogcatLogger, added when the class loads.
 */
package com.tencent.gsdk;

import java.util.ArrayList;
import java.util.List;

final class LogDispatcher {

    private static final List<LogListener> loggers = new ArrayList<LogListener>();

    static {
        loggers.add(new LogcatLogger());
    }

    static void log(int loggerLevel, String tag, String message,
            Throwable throwable) {
        for (LogListener logger : loggers) {
            logger.log(loggerLevel, tag, message, throwable);
        }
    }
}
