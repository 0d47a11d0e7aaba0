// Stand-in for the Beacon analytics SDK's report result (a host service, not rebuilt).
package com.tencent.beacon.event.open;

public class EventResult {
    private final boolean success;

    EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
