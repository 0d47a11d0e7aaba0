/*
 * Formats the current time in UTC with the caller's pattern; Locale.US keeps digits and names in
 * ASCII on any device locale, and a new formatter per call avoids sharing SimpleDateFormat between
 * threads.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 当前UTC时间，按pattern格式化
     */
    public static String getCurrentTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
