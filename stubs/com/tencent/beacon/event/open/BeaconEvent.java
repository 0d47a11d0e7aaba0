// Stand-in for the Beacon analytics SDK's event (a host service, not rebuilt): what one report carries.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    private final String appKey;
    private final String code;
    private final Map<String, String> params;
    private final EventType type;
    private final boolean succeed;

    private BeaconEvent(Builder b) {
        appKey = b.appKey;
        code = b.code;
        params = b.params == null ? new HashMap<>() : new HashMap<>(b.params);
        type = b.type;
        succeed = b.succeed;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAppKey() { return appKey; }
    public String getCode() { return code; }
    public Map<String, String> getParams() { return params; }
    public EventType getType() { return type; }
    public boolean isSucceed() { return succeed; }

    public static class Builder {
        private String appKey;
        private String code;
        private Map<String, String> params;
        private EventType type = EventType.NORMAL;
        private boolean succeed = true;

        public Builder withAppKey(String appKey) { this.appKey = appKey; return this; }
        public Builder withCode(String code) { this.code = code; return this; }
        public Builder withParams(Map<String, String> params) { this.params = params; return this; }
        public Builder withType(EventType type) { this.type = type; return this; }
        public Builder withIsSucceed(boolean succeed) { this.succeed = succeed; return this; }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
