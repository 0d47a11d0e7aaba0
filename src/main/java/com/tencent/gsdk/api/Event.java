package com.tencent.gsdk.api;

/**
 * What an IEventObserver is told, e.g. "GetPVPConfig" after a config load.
 */
public class Event {
    public final String name;
    public final boolean success;
    public final String method;
    public final String message;
    public final boolean result;
    /**
     * The config's version ("rcr" in the reports).
     */
    public final String rcr;

    public Event(String name, boolean success, String method, String message, boolean result,
                 String rcr) {
        this.name = name;
        this.success = success;
        this.method = method;
        this.message = message;
        this.result = result;
        this.rcr = rcr;
    }
}
