package com.tencent.mna;

/**
 * Common state of the collectors: adds are dropped while disabled or once finished.
 */
public class BaseCollector {
    protected boolean disabled;
    protected boolean finished;

    public void reset() {
        finished = false;
    }
}
