// Stand-in for the Beacon analytics SDK's event types (a host service, not rebuilt).
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
