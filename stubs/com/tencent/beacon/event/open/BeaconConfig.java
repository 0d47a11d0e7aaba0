// Stand-in for the Beacon analytics SDK's start options (a host service, not rebuilt).
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public final boolean needInitQimei, pagePathEnable, auditEnable, bidEnable;

    private BeaconConfig(Builder b) {
        needInitQimei = b.needInitQimei;
        pagePathEnable = b.pagePathEnable;
        auditEnable = b.auditEnable;
        bidEnable = b.bidEnable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean needInitQimei = true, pagePathEnable, auditEnable, bidEnable;

        public Builder setNeedInitQimei(boolean value) { needInitQimei = value; return this; }
        public Builder pagePathEnable(boolean value) { pagePathEnable = value; return this; }
        public Builder auditEnable(boolean value) { auditEnable = value; return this; }
        public Builder bidEnable(boolean value) { bidEnable = value; return this; }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
