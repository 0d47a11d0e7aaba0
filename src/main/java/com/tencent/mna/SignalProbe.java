/*
 * Contract for a resettable probe that measures a host by code, optionally with an acceleration
 * flag, and reports counts.
 */
package com.tencent.mna;

public interface SignalProbe {
    public void setLimit(int responseNum);
    public int getCount(int type);
    public int measure(int code, String host);
    public int measureWithFlag(int code, String host, boolean needAcceleration);
    public void reset();
}
