/*
 * Holds an immutable snapshot of device and network attributes, assembled through the nested
 * Builder. buildReport reads values from the static fields and methods of QosConfig2, from
 * DeviceInfo, WifiUtil and NetworkUtil, and from the given context. It passes each value to a
 * Builder setter, then calls build, which copies every builder field into the report's final
 * fields. The getters only read those fields, so a report never changes after construction.
 */
package com.tencent.mna;

import android.content.Context;

import com.tencent.mna.base.utils.DeviceInfo;
import com.tencent.mna.base.utils.NetworkUtil;
import com.tencent.mna.base.utils.WifiUtil;

public class DeviceReport {
    /**
     * buildReport fills this from QosConfig2.state; a report built without setType holds 0.
     */
    private final int type;
    private final String model;
    private final String brand;
    private final String osVersion;
    private final String appVersion;
    private final String ssid;
    private final String bssid;
    private final String mac;
    private final int carrierCode;
    private final String operator;
    private final String networkName;
    private final int signalStrength;
    private final int cellId;
    /**
     * buildReport never calls setRegion, so reports it creates hold null here.
     */
    private final String region;

    /**
     * Private, so reports come only from Builder.build; copying all fourteen fields here means
     * later setter calls on the same builder leave this report unchanged.
     */
    private DeviceReport(Builder builder) {
        type = builder.type;
        model = builder.model;
        brand = builder.brand;
        osVersion = builder.osVersion;
        appVersion = builder.appVersion;
        ssid = builder.ssid;
        bssid = builder.bssid;
        mac = builder.mac;
        carrierCode = builder.carrierCode;
        operator = builder.operator;
        networkName = builder.networkName;
        signalStrength = builder.signalStrength;
        cellId = builder.cellId;
        region = builder.region;
    }

    public int getCarrierCode() {
        return carrierCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public String getBrand() {
        return brand;
    }

    public String getBssid() {
        return bssid;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getOperator() {
        return operator;
    }

    public int getCellId() {
        return cellId;
    }

    public String getModel() {
        return model;
    }

    public String getRegion() {
        return region;
    }

    public int getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Reads the signal strength once and passes that same reading to both setSignalStrength and
     * getCellId, so the two fields agree. Each setter writes a single field, so their order does
     * not change the result. QosConfig2 values are read at call time, and the OS version comes
     * from AppContext.getContext() rather than the passed context.
     */
    public static DeviceReport buildReport(Context context) {
        int signal = NetworkUtil.getSignalStrength(context);
        return new DeviceReport.Builder()
            .setType(QosConfig2.state)
                .setModel(QosConfig2.getServerAddress())
                .setBrand(QosConfig2.carrier)
                .setOsVersion(DeviceInfo.getOsVersion(AppContext.getContext(), DeviceIdentity.getIdentity()))
                .setAppVersion(DeviceInfo.getAppVersion())
                .setSsid("0")
                .setBssid("")
                .setMac(DeviceInfo.getMac(context))
                .setCarrierCode(WifiUtil.getCarrierCode(context))
                .setOperator(WifiUtil.getOperator(context))
                .setNetworkName(QosConfig2.model)
                .setSignalStrength(signal)
                .setCellId(NetworkUtil.getCellId(context, signal))
                .build();
    }

    /**
     * Mutable accumulator for the report fields. Unset ints stay 0 and unset strings stay null,
     * and each setter returns this same builder so calls can be chained.
     */
    public static final class Builder {
        private String mac;
        private String osVersion;
        private String ssid;
        private String bssid;
        private int carrierCode;
        private int signalStrength;
        private int cellId;
        private int type;
        private String brand;
        private String appVersion;
        private String networkName;
        private String operator;
        private String model;
        private String region;

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setCarrierCode(int carrierCode) {
            this.carrierCode = carrierCode;
            return this;
        }

        public Builder setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public Builder setCellId(int cellId) {
            this.cellId = cellId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setNetworkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        public Builder setOperator(String operator) {
            this.operator = operator;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * Each call creates a new report from the builder's current values, so one builder can
         * produce several reports.
         */
        public DeviceReport build() {
            return new DeviceReport(this);
        }
    }
}
