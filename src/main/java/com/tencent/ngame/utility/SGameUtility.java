package com.tencent.ngame.utility;

/** Engine glue: the engine's recent log lines, which a crash report carries as its extra message. */
public class SGameUtility {
    public static final StringBuffer g_logBuffer = new StringBuffer();
}
