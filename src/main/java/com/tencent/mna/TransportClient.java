/*
 * Singleton client that uses SimpleProbe's fd and server fields to pass speed-test, aim-move and
 * typed messages to the e class. refreshSpeedIp picks the local parameter server when its address
 * is valid and the current network is not blocked; otherwise it picks the remote one and records
 * the choice. On the local server only auth types 105, 108 and 109 always pass, and their results
 * set authed, which gates every other type; on the remote server everything is sent. Each send
 * loads userId lazily, turns any Throwable into -4 and passes the result to checkRebuildFd.
 */
package com.tencent.mna;

import android.text.TextUtils;

import com.tencent.mna.base.jni.e;
import com.tencent.mna.base.utils.NetworkUtil;

public class TransportClient extends SimpleProbe {
    private static volatile TransportClient instance;

    /**
     * 0 means not loaded yet; loadUserId tries again on every send until a valid signature has
     * been parsed.
     */
    private int userId = 0;
    private boolean useLocalSpeedIp = false;    // 表示测速IP是否为本地IP(否则为QOS服务器远程配置IP)
    private boolean authed = false;             // 本地测速是否需要鉴权, true表示鉴权成功, false表示鉴权失败

    // 生成用户id
    private void loadUserId() {
        if (userId != 0 || TextUtils.isEmpty(QosConfig2.signature)) {
            return;
        }

        try {
            // The signature must be a decimal in the unsigned 32-bit range. For example,
            // "4294967295" is stored as int -1 and logged as unsigned 4294967295, while "-5" or a
            // non-number leaves userId at 0.
            long value = Long.parseLong(QosConfig2.signature);
            if (value < 0 || value > 4294967295L) { // 0:unsigned int最小值, 4294967295:unsigned int最大值
                return;
            }

            userId = (int) value;
            MnaLog.debug("Transport get UserId:" + userId + ", to unsigned:" + MiscUtils.toUnsigned(userId));
        } catch (Exception e) {
            MnaLog.debug("Transport get UserId:" + QosConfig2.signature + ", failed:" + e);
        }
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * client.
     */
    public static TransportClient getInstance() {
        if (instance == null) {
            synchronized (TransportClient.class) {
                if (instance == null) {
                    instance = new TransportClient("203.0.113.10", 5008);
                }
            }
        }
        return instance;
    }

    /**
     * Resolves userId and the speed server right away. setServer is called only when the
     * transportServer config parses; otherwise the host and port given here stay.
     */
    public TransportClient(String host, int port) {
        super(host, port, 0, null);
        loadUserId();
        refreshSpeedIp();
    }

    // 发送fps瞄准调整消息
    public int sendFpsMove(int[] moveA, int[] moveB, int[] moveC) {
        try {
            loadUserId();
            int type = 103;
            int res = 0;
            // Type 103 is used only for the permission check; when it is not allowed, nothing is
            // sent and 0 is returned.
            if (isTypeAllowed(type)) {
                res = e.a(fd, serverIp, serverPort, userId, moveA, moveB, moveC);
                checkRebuildFd(res);
            } else {
                MnaLog.warn("transportInfo FpsMoveClick not authed");
            }
            return res;
        } catch (Throwable e) {
            return -4;
        }
    }

    // 处理本地IP更新
    public void refreshSpeedIp() {
        String transportServer = DeviceIdentity.getTransportServer();

        // transportServer格式:paramServerIp:paramServerPort_serverIp:serverPort
        String[] items = transportServer.split("_");
        // For example, "a:1_b:2" gives parameter host a with port 1 and server host b with port 2.
        // A config with no "_", a half with no ":", or a non-numeric port leaves the server
        // unchanged.
        if (items.length < 2) {
            MnaLog.debug("Transport refreshSpeedIp failed for transportServer config:" + transportServer);
            return;
        }

        try {
            String[] paramInfo = items[0].split(":");
            String[] serverInfo = items[1].split(":");

            if (paramInfo.length < 2 || serverInfo.length < 2) {
                MnaLog.debug("Transport refreshSpeedIp failed for transportServer config:" + transportServer);
                return;
            }

            String paramServerIp = paramInfo[0];    // 参数服务器IP(本地IP)
            int paramServerPort = Integer.parseInt(paramInfo[1]);
            String serverIp = serverInfo[0];        // 服务器IP(远程配置IP)
            int serverPort = Integer.parseInt(serverInfo[1]);

            // A valid local address wins unless the current network matches the local-speed block
            // config; in that case the remote address is used and useLocalSpeedIp is cleared.
            if (isLocalAddress(paramServerIp, paramServerPort)) {
                setServer(paramServerIp, paramServerPort); // 本地IP
                useLocalSpeedIp = true;
                MnaLog.debug("Transport refreshSpeedIp to local:" + paramServerIp + ":" + paramServerPort);
            } else {
                setServer(serverIp, serverPort);
                useLocalSpeedIp = false;
                MnaLog.debug("Transport refreshSpeedIp to remote:" + serverIp + ":" + serverPort +
                        ", and local is " + paramServerIp + ":" + paramServerPort);
            }
        } catch (Exception e) {
            MnaLog.debug("Transport refreshSpeedIp exception:" + e.getMessage());
            MnaLog.debug("Transport refreshSpeedIp failed for transportServer config:" + transportServer);
        }
    }

    public boolean isAuthed() {
        return authed;
    }

    public boolean isLocalSpeedIp() {
        return useLocalSpeedIp;
    }

    // 检查消息类型是否允许发出
    public boolean isTypeAllowed(int type) {
        // authed starts false, so while the local server is in use, non-auth types are held back
        // until an auth message succeeds.
        if (isAuthType(type) || !useLocalSpeedIp) {
            return true; // 服务端鉴权,不需要限制发包
        } else {
            return authed; // 本地测速的类型按鉴权结果判断是否发送
        }
    }

    /**
     * True only for auth types sent to the local server. Only these sends have their result
     * recorded by updateAuthResult and get a timeout of 200.
     */
    public boolean needsAuth(int type) {
        return isAuthType(type) && useLocalSpeedIp; // 仅使用本地IP时，才主动判断鉴权结果
    }

    // 发送结束测速消息
    public int sendEndSpeed(String msg) {
        try {
            loadUserId();
            int type = 101;
            int res = 0;
            if (isTypeAllowed(type)) {
                res = e.a(fd, serverIp, serverPort, userId, msg);
                checkRebuildFd(res);
            } else {
                MnaLog.warn("transportInfo EndSpeed not authed, msg:" + msg);
            }
            return res;
        } catch (Throwable e) {
            return -4;
        }
    }

    // 判断是否可使用本地测速地址
    private boolean isLocalAddress(String serverIp, int serverPort) {
        return NetUtils.isValidIp(serverIp) && serverPort != 0 &&
                !NetworkUtil.matchesCurrentNetwork(AppContext.getContext(), DeviceIdentity.getLocalSpeedBlockConfig());
    }

    // 发送开始测速消息
    public int sendStartSpeed(String msg) {
        try {
            loadUserId();
            int type = 101;
            int res = 0;
            if (isTypeAllowed(type)) {
                res = e.b(fd, serverIp, serverPort, userId, msg);
                checkRebuildFd(res);
            } else {
                MnaLog.warn("transportInfo StartSpeed not authed, msg:" + msg);
            }
            return res;
        } catch (Throwable e) {
            return -4;
        }
    }

    // 更新鉴权结果
    public void updateAuthResult(int type, int res) {
        if (needsAuth(type)) {
            // Only results at or below -9000 count as failure; every other value, including 0 and
            // small negatives such as -1, sets authed to true.
            if (res <= -9000) {
                MnaLog.warn("transportInfo update auth failed, for type:" + type + ", res:" + res);
                authed = false;
            } else {
                authed = true;
            }
        }
    }

    // 发送消息
    public int sendMessage(int type, String msg) {
        try {
            loadUserId();
            // Type 105 reloads the server before the permission check, so an auth message can
            // first switch between local and remote.
            if (type == 105) {
                refreshSpeedIp();
            }

            int res = 0;
            boolean needAuth = needsAuth(type);
            int timeout = needAuth ? 200 : 0;

            if (isTypeAllowed(type)) {
                res = e.a(fd, serverIp, serverPort, userId, type, msg, timeout);
                checkRebuildFd(res); // 进行恢复活性链路检测
                updateAuthResult(type, res);
            } else {
                MnaLog.info("transportInfo not authed, for type:" + type + ", msg:" + msg);
            }
            return res;
        } catch (Throwable e) {
            return -4;
        }
    }

    private boolean isAuthType(int msgType) { // 用于判断是否是要发给服务器鉴权的消息
        return msgType == 105 || msgType == 108 || msgType == 109;
    }
}
