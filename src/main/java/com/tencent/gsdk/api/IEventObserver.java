package com.tencent.gsdk.api;

/**
 * Told by GSDKSystem after each cloud config load.
 */
public interface IEventObserver {
    void onEvent(Event event);
}
