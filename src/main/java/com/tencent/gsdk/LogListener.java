/*
 * Receives each log entry as a priority, tag, text and an optional throwable.
 */
package com.tencent.gsdk;

public interface LogListener
{
    void    log(int prio, final String tag, final String content, final Throwable xc);

}
