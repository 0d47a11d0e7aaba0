/*
 * Starts a native accelerator through DsAccJni and reports what happened. startSpeed gathers the
 * proxy addresses and derives three hash keys from the client and device ids. It passes them to
 * doStart, which stores them in the instance fields and then either starts the native side or
 * returns a local error code. startSpeed then builds a fresh SpeedResult from those stored fields.
 * Tasks made by createTask run native calls and read the alternate proxy IP left by the last
 * doStart.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.DsAccJni;
import com.tencent.mna.base.utils.DeviceInfo;

public class DsAccelerator implements AccelProvider {
    /**
     * Only doStart updates these fields; the defaults stay until the first start.
     */
    private String proxyIp = "0.0.0.0";
    private int proxyPort = 0;
    private String altProxyIp = "";
    private int clientKey = 0;
    private int delayClientKey = 0;
    /**
     * Replaced by a new object on each startSpeed, so a caller holding the earlier result keeps
     * its old values.
     */
    private SpeedResult speedResult = new SpeedResult(5);
    private int devKey = 0;
    private int setId = 0;

    @Override
    public int getStatus() {
        return DsAccJni.getState();
    }

    @Override
    public ProbeData collectProbeData() {
        ProbeData probeData = new ProbeData();
        probeData.first = DsAccJni.getFirst();
        probeData.second = DsAccJni.getSecond();
        probeData.third = DsAccJni.getThird();
        probeData.fourth = DsAccJni.getFourth();
        probeData.fifth = DsAccJni.getFifth();
        probeData.sixth = DsAccJni.getSixth();
        probeData.seventh = DsAccJni.getSeventh();
        // Incomplete native data is reported as no data at all
        if (probeData.first == 0 || probeData.second == 0 || probeData.third == 0 || probeData.fourth == 0 || probeData.fifth == 0 || probeData.sixth == 0 || probeData.seventh == 0) {
            return null;
        }
        return probeData;
    }

    @Override
    public SpeedResult getSpeedResult() {
        return this.speedResult;
    }

    @Override
    public String getProxyIp() {
        return this.proxyIp;
    }

    @Override
    public int getProxyPort() {
        return this.proxyPort;
    }

    @Override
    public int startSpeed(String addrIp1, String addrIp2, int timeOut) {
        String mainIp = DeviceIdentity.getMainProxyIp();
        int mainPort = DeviceIdentity.getMainProxyPort();
        String altIp = DeviceIdentity.getAltProxyIp();
        int altPort = DeviceIdentity.getAltProxyPort();
        // A non-empty carrier string becomes the client id; otherwise the device id is used, so
        // the else branch also covers a null carrier.
        String clientId = QosConfig2.carrier;
        if (clientId != null && clientId.length() > 0) {
            clientId = QosConfig2.carrier;
        } else {
            clientId = DeviceInfo.getDeviceId(AppContext.getContext(), DeviceIdentity.getDeviceIdMode());
        }
        int clientKey = clientId != null ? clientId.hashCode() : 0;
        // Appending the current time makes this key differ on each call, even for the same client
        // id, while clientKey stays stable; a null clientId is appended as the text null.
        int delayClientKey = (clientId + String.valueOf(System.currentTimeMillis())).hashCode();
        String deviceId = DeviceInfo.getDeviceId(AppContext.getContext(), DeviceIdentity.getDeviceIdMode());
        int devKey = deviceId != null ? deviceId.hashCode() : 0;
        int setIdValue = DeviceIdentity.getSetId();
        // doStart has to run before the result is built, because keyInfo below reads the key and
        // setId fields that doStart assigns.
        int errCode = doStart(mainIp, mainPort, altIp, altPort, clientKey, delayClientKey, devKey, setIdValue, false);
        this.speedResult = new SpeedResult(5);
        this.speedResult.errCode = errCode;
        // The first two IPs are fixed placeholders here; ip3 and ip4 echo the proxies just stored.
        this.speedResult.ip1 = "0.0.0.0";
        this.speedResult.ip2 = "0.0.0.0";
        this.speedResult.ip3 = this.proxyIp;
        this.speedResult.ip4 = this.altProxyIp;
        this.speedResult.setId = "" + setIdValue;
        this.speedResult.keyInfo = MiscUtils.toUnsigned(this.devKey) + "_" + MiscUtils.toUnsigned(this.clientKey) + "_" + MiscUtils.toUnsigned(this.delayClientKey) + "_" + this.setId;
        MnaLog.info(String.format(LocaleConfig.LOCALE, "[N]START_SPEED [DsAcc] errCode:%d, Proxy1IpMain:[%s], devkey:%d, clientkey:%d, delay_clientkey:%d, setId:%d", Integer.valueOf(this.speedResult.errCode), this.proxyIp, Long.valueOf(MiscUtils.toUnsigned(this.devKey)), Long.valueOf(MiscUtils.toUnsigned(this.clientKey)), Long.valueOf(MiscUtils.toUnsigned(this.delayClientKey)), Integer.valueOf(this.setId)));
        return errCode;
    }

    /**
     * Records every argument in the fields first, so getProxyIp, getProxyPort and keyInfo reflect
     * this call even when it returns an error code without starting. For example, mainPort 0 with
     * a valid alternate address and port registers the alternate with the native side and returns
     * 81001.
     */
    public int doStart(String mainIp, int mainPort, String altIp, int altPort, int clientKey, int delayClientKey, int devKey, int setId, boolean forceReconnect) {
        boolean mainUsable = true;
        this.proxyIp = mainIp;
        this.proxyPort = mainPort;
        this.altProxyIp = altIp;
        this.clientKey = clientKey;
        this.delayClientKey = delayClientKey;
        this.devKey = devKey;
        this.setId = setId;
        // The alternate is registered only when its port is positive and NetUtils accepts its
        // address, whatever the main proxy check decides.
        boolean altUsable = altPort > 0 && NetUtils.isValidIp(altIp);
        if (altUsable) {
            DsAccJni.setAltProxy(altIp, altPort, false);
        }
        if (mainPort <= 0 || !NetUtils.isValidIp(mainIp)) {
            mainUsable = false;
        }
        // 81001: main proxy unusable but the alternate one was set; 81002: neither usable
        return mainUsable ? DsAccJni.startAccel(mainIp, mainPort, altIp, altPort, clientKey, delayClientKey, devKey, setId, forceReconnect) : altUsable ? 81001 : 81002;
    }

    @Override
    public ProbeSession createTask(String host, int port, int timeoutMs, AccelSettings flagSource) {
        return new AccelTask(host, port, timeoutMs, flagSource);
    }

    @Override
    public String getAccelName() {
        return "DsAccelerator";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * An inner class, not a static one, so getProxyAddr can read the enclosing accelerator's
     * latest alternate proxy IP.
     */
    private class AccelTask extends BaseTask {
        public AccelTask(String host, int port, int timeoutMs, AccelSettings flagSource) {
            super(host, port, timeoutMs, flagSource);
        }

        @Override
        public int runNative(int first, int second, int third, int fourth, int fifth) {
            return DsAccJni.runTask(first, second, third, fourth, fifth);
        }

        @Override
        public String getProxyAddr() {
            return DsAccelerator.this.altProxyIp;
        }

        @Override
        public int runNativeWithTag(int first, int second, int third, int fourth, int fifth, String tag) {
            return DsAccJni.runTaskWithTag(first, second, third, fourth, fifth, tag);
        }

        @Override
        public int runNativeSimple(int first, int second, int third) {
            return DsAccJni.runTaskSimple(first, second, third);
        }
    }
}
