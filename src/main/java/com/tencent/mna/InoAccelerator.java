package com.tencent.mna;

import com.tencent.mna.base.jni.AccelJni;

public class InoAccelerator implements Accelerator {
    private String proxyIp1 = "0.0.0.0";
    private int port1 = 0;
    private String proxyIp2 = "0.0.0.0";
    private int port2 = 0;
    private String proxyIp3 = "0.0.0.0";
    private String serverIp = "0.0.0.0";
    private int serverPort = 0;

    /**
     * Placeholder result built with only the code 1; startSpeed replaces it on each call.
     */
    private SpeedResult result = new SpeedResult(1);
    private class AccelTask extends BaseAcceleratorTask {
        public AccelTask(String label, int delay, int timeout, AccelSettings settings) {
            super(label, delay, timeout, settings);
        }
        @Override
        public int sendSignal(int code, int ack, int sReal, int eReal, int retry) {
            // Each task method forwards unchanged to AccelJni and returns its code, so task
            // behaviour lives entirely in native code.
            return AccelJni.sendSignal(code, ack, sReal, eReal, retry);
        }
        @Override
        public String getServerIp() {
            // Read from the outer instance on every call, so a task created before a later
            // configure still sees the newer server IP.
            return InoAccelerator.this.serverIp;
        }
        @Override
        public int sendSignalWithTag(int subcode, int val1, int val2, int val3, int delay, String label) {
            return AccelJni.sendSignalWithTag(subcode,val1,val2,val3,delay, label);
        }
        @Override
        public int setRetryPolicy(int retry, int timeout, int delay) {
            return AccelJni.setRetryPolicy(retry, timeout, delay);
        }
    }
    public InoAccelerator() {
    }

    @Override
    public int getLinkState() {
        return AccelJni.getLinkState();
    }

    @Override
    public NetworkSnapshot collectNetworkInfo() {
        NetworkSnapshot netSnapshot = new NetworkSnapshot();
        // Seven native counters are read one after another, so they are not one atomic sample.
        netSnapshot.firstStat = AccelJni.getFirstStat();
        netSnapshot.secondStat = AccelJni.getSecondStat();
        netSnapshot.thirdStat = AccelJni.getThirdStat();
        netSnapshot.fourthStat = AccelJni.getFourthStat();
        netSnapshot.fifthStat = AccelJni.getFifthStat();
        netSnapshot.sixthStat = AccelJni.getSixthStat();
        netSnapshot.seventhStat = AccelJni.getSeventhStat();

        // The snapshot is only usable when every native value is set
        if (netSnapshot.firstStat == 0L || netSnapshot.secondStat == 0L ||
                netSnapshot.thirdStat == 0L || netSnapshot.fourthStat == 0L ||
                netSnapshot.fifthStat == 0L || netSnapshot.sixthStat == 0L ||
                netSnapshot.seventhStat == 0L) {
            return null;
        }
        return netSnapshot;
    }

    @Override
    public SpeedResult getResult() {
        return result;
    }

    @Override
    public String getName() {
        return "InoAccelerator";
    }

    @Override
    public int startSpeed(String machineId, String remoteServerList, int speedMode) {
        String proxyIp1 = DeviceIdentity.getProxyIp1();
        int port1 = DeviceIdentity.getProxyPort1();
        String proxyIp2 = DeviceIdentity.getProxyIp2();
        int port2 = DeviceIdentity.getProxyPort2();
        String proxyIp3 = DeviceIdentity.getProxyIp3();
        String serverIp = DeviceIdentity.getAccelServerIp();
        int serverPort = DeviceIdentity.getAccelServerPort();
        int errCode = configure(proxyIp1, port1, proxyIp2, port2, proxyIp3, serverIp, serverPort, DeviceIdentity.getSpeedMode());

        // The three proxy IPs are joined with ";" from the fields configure just set, e.g.
        // "a;b;c", and errCode is the configure result.
        result = new SpeedResult(1,
                "0.0.0.0",
                "0.0.0.0",
                this.proxyIp1 + ";" + this.proxyIp2 + ";" + this.proxyIp3,
                this.serverIp,
                errCode,
                "");
        MnaLog.info(String.format(Constants.LOCALE, "[N]START_SPEED [InoAcc] errCode:%d, proxyIp1:[%s], proxyIp2:[%s], proxyIp3:[%s]",
                result.errCode, this.proxyIp1, this.proxyIp2, this.proxyIp3));
        return errCode;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String getProxyIp1() {
        return proxyIp1;
    }

    @Override
    public int getPort1() {
        return port1;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public AcceleratorTask createTask(String label, int delay, int timeout, AccelSettings settings) {
        return new AccelTask(label, delay, timeout, settings);
    }

    /**
     * Stores every argument before any check, so getProxyIp1, getPort1 and running tasks see the
     * new values even when the start fails or is skipped.
     */
    public int configure(String proxyIp1, int port1, String proxyIp2, int port2, String proxyIp3, String serverIp, int serverPort, int speedMode) {
        this.proxyIp1 = proxyIp1;
        this.port1 = port1;
        this.proxyIp2 = proxyIp2;
        this.port2 = port2;
        this.proxyIp3 = proxyIp3;

        this.serverIp = serverIp;
        this.serverPort = serverPort;

        int errCode = 0;
        // An address counts only with a positive port and a valid IP; port 0 disables it even if
        // the IP is valid.
        boolean hasIp1 = (port1 > 0 && NetUtils.isValidIp(proxyIp1));
        boolean hasServer = (serverPort > 0 && NetUtils.isValidIp(serverIp));

        // Speed mode 2 skips starting the accelerator
        if (speedMode == 2) {
            errCode = 0;
        } else {
            // The native start runs when at least one of proxy 1 and the server is usable. If
            // neither is usable, 65005 is chosen here.
            errCode = (hasIp1 || hasServer) ? AccelJni.startAccelerate(proxyIp1, port1, proxyIp2, port2, proxyIp3, serverIp, serverPort, false) : 65005;
            // When proxy 1 is unusable, this overrides any native result. With only the server
            // valid, the native start still runs but 65001 is returned. With neither valid, 65002
            // is returned.
            if (!hasIp1) {
                errCode = hasServer ? 65001 : 65002;
            }
        }
        return errCode;
    }
}
