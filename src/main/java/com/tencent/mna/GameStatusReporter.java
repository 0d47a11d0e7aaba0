/*
 * Sends game-status reports as JSON over a socket handle created and used through GameStatusJni,
 * with getInstance lazily building one shared instance. requestGameStatus maps each bizId to the
 * user list, pvp tag and content to send. sendGameStatus then asks the native side to switch
 * assist mode, builds the JSON request and sends it with the current receive timeout. The timeout
 * config, user list, game tag and socket handle persist across calls, and certain error codes make
 * the handle be closed and recreated. The result is the response's errno, -400 for a failed
 * switch, or -4 for an exception or missing response.
 */
package com.tencent.mna;

import android.content.Context;

import com.tencent.mna.base.jni.GameStatusJni;
import com.tencent.mna.base.jni.entity.CloudRet;
import com.tencent.mna.base.utils.DeviceInfo;
import com.tencent.mna.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameStatusReporter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile GameStatusReporter instance = null;

    private int socketHandle = 0;   // 上报连接 fdHandle
    private String serverHost = "";  // 上报服务器域名
    private int serverPort = 0;      // 上报服务器端口

    private List<String> useridList = null; // 上报游戏状态 用户列表
    private int sendTimeout = 10;           // 上报超时
    /**
     * Also passed as the receive timeout of every request; updateTimeout compares against it to
     * detect a config change.
     */
    private int lastTimeoutConfig = 0;      // 上次收包超时 ms

    private String gameTag = "";   // 上报游戏状态 游戏Tag值
    private String inoId = "";     // 上报游戏状态 inoID
    private String vpnIp = "";     // vpnIp


    static GameStatusReporter getInstance() {
        if (instance == null) {
            synchronized (GameStatusReporter.class) {
                if (instance == null) {
                    instance = new GameStatusReporter();
                }
            }
        }
        return instance;
    }

    public GameStatusReporter() {
        // Must run before createSocket below, which reads sendTimeout.
        updateTimeout();

        updateVpnIp();

        serverHost = NetUtils.resolveHost("gamestatus.example");
        serverPort = 17005;

        socketHandle = GameStatusJni.createSocket(sendTimeout);

        // init inoId begin
        Context context = AppContext.getContext();
        String guid = DeviceIdentity.getGuid();
        inoId = DeviceInfo.getInoId(context, guid);
        // init inoId end
    }

    private void updateTimeout() {
        int timeout = DeviceIdentity.getReportTimeout();
        // A non-positive config falls back to 100, which gives sendTimeout 100 / 2 + 10 = 60.
        if (timeout <= 0) {
            timeout = 100;
        }

        // Recomputes only on change. sendTimeout is read only when a socket is created, so a new
        // value reaches the native side only after a rebuild in checkIfRebuildReqFd.
        if (timeout != lastTimeoutConfig) {
            lastTimeoutConfig = timeout;
            sendTimeout = timeout / 2 + 10;
        }
    }

    public void updateAssistFilter(String assistFilterConfig) {
        GameStatusJni.setAssistFilter(assistFilterConfig);
        MnaLog.debug("update assistFilterConfig to:" + assistFilterConfig);
    }

    public void updateVpnIp() {
        vpnIp = NetworkUtil.getConnection(AppContext.getContext()).vpnIp;
        MnaLog.debug("update vpnip to:" + vpnIp);
    }

    /**
     * 获取真实的汇报IP
     * 本地加速IP时，已认证返回127.0.0.1，未认证返回空串；否则返回vpnIp
     *
     * @return vpnIp
     */
    private String resolveVpnIp() {
        // With a local speed IP the stored vpnIp is never reported; the auth state chooses
        // loopback or an empty string.
        if (TransportClient.getInstance().isLocalSpeedIp()) {
            if (!TransportClient.getInstance().isAuthed()) {
                return "";
            } else {
                return "127.0.0.1";
            }
        }
        return vpnIp;
    }

    public int requestGameStatus(int bizId, String msg, String tag) {
        boolean isStop = false;
        // 本次上报的content和用户列表
        String content = msg;
        // Stays null for codes that set no list, such as 102, 105, 210 and unlisted codes, so
        // sendGameStatus reports only the caller's own signature.
        List<String> reportList = null;
        switch (bizId) {
            // Reports the stored list, re-resolves the host, takes the current server IP as the
            // pvp tag and blanks the content.
            case 101:
                reportList = useridList;
                serverHost = NetUtils.resolveHost("gamestatus.example");
                gameTag = QosConfig2.serverIp;
                content = "";
                break;
            // Codes 102 and 210 still send a report; isStop only clears state after the send.
            case 102:
                content = "";
                isStop = true;
                break;
            case 104:
            case 202:
            case 204:
            case 206:
                reportList = useridList;
                break;
            case 105:
                updateVpnIp();
                break;
            case 208:
            case 209:
                // Here msg is a '|'-separated list; only the part before the first ':' of each
                // item is kept.
                useridList = parseUseridList(msg); // 记录用户列表
                reportList = useridList;
                break;
            case 210:
                isStop = true;
                break;
            case 223:
                reportList = useridList;
                gameTag = QosConfig2.serverIp;
                break;
            default:
                break;
        }

        if (!NetUtils.isValidHost(serverHost)) {
            serverHost = NetUtils.resolveHost("gamestatus.example");
        }

        int err = sendGameStatus(QosConfig2.signature, gameTag, reportList, tag, bizId, content);

        // Cleared after sending, so the stop report itself still carries the tag and list. Later
        // reports go out with an empty pvpid and only the own signature until another code sets
        // them again.
        if (isStop) {
            gameTag = "";
            useridList = null;
        }

        return err;
    }

    /**
     * Never returns null; on exception it returns what was parsed so far, so a null userList gives an
     * empty list.
     */
    private List<String> parseUseridList(String userList) {
        List<String> tempList = new ArrayList<>();
        try {
            // For "a:1|b:2|c" this yields [a, b, c].
            String[] splitList = userList.split("\\|");
            for (String item : splitList) {
                String[] userPair = item.split(":");
                if (userPair.length >= 1) {
                    tempList.add(userPair[0]);
                }
            }
        } catch (Exception e) {
            MnaLog.debug("requestGameStatus getUseridList exception:" + e);
        }
        return tempList;
    }

    /**
     * gameTag is what goes into "pvpid".
     */
    private int sendGameStatus(String signature, String gameTag, List<String> useridList, String tag, int bizId, String content) {
        try {
            long oneAssist = DeviceIdentity.getOneAssist();
            long twoPlusAssist = DeviceIdentity.getTwoPlusAssist();

            // A non-zero result returns -400 before anything is sent; the assist values are read
            // again only for the log line.
            int ret = GameStatusJni.switchAssist(bizId, oneAssist, twoPlusAssist, content);
            if (ret != 0) {
                String oneAssistHex = Long.toHexString(DeviceIdentity.getOneAssist()).toUpperCase();
                String twoPlusAssistHex = Long.toHexString(DeviceIdentity.getTwoPlusAssist()).toUpperCase();
                MnaLog.debug("requestGameStatus GamePlayer failed for switch, oneAssistHex: " + oneAssistHex + ", twoPlusAssistHex: " + twoPlusAssistHex + ", clientType:" + bizId + ", msg:" + content);
                return -400;
            }

            // Refreshed just before building the request so that lastTimeoutConfig passed below
            // reflects the current config.
            updateTimeout();

            JSONObject requestObj = new JSONObject();
            requestObj.put("userid", signature);
            requestObj.put("inoID", inoId);
            requestObj.put("vpnip", resolveVpnIp());
            requestObj.put("pvpid", gameTag);

            // 用户列表为空时，只填自己
            JSONArray jsonList = new JSONArray();
            if (useridList == null || useridList.isEmpty()) {
                jsonList.put(signature);
            } else {
                for (String item : useridList) {
                    jsonList.put(item);
                }
            }
            requestObj.put("useridList", jsonList);
            requestObj.put("tag", tag);
            requestObj.put("clientType", String.valueOf(bizId));
            requestObj.put("content", content);

            String req = requestObj.toString();
            String deviceId = QosConfig2.deviceId;
            int pkgDeviceTypeId = (int) DeviceInfo.getPackageId(AppContext.getContext(), true);
            // Integer.parseInt throws on a non-numeric deviceId, which lands in the catch and
            // returns -4.
            CloudRet response = GameStatusJni.sendRequest(socketHandle, serverHost, serverPort, Integer.parseInt(deviceId), pkgDeviceTypeId, 1002, req, lastTimeoutConfig);

            MnaLog.debug("requestGameStatus GamePlayer recvTimeout:" + lastTimeoutConfig + "\n, req: " + req + "\n, rsp: " + response);

            // A null response falls through to -4 without touching the socket.
            if (response != null) {
                int errCode = response.errno;
                checkIfRebuildReqFd(errCode);
                return errCode;
            }
        } catch (Exception e) {
            MnaLog.warn("requestGameStatus GamePlayer exception:" + e);
        }
        return -4;
    }

    private void checkIfRebuildReqFd(int errCode) {
        // Only -1 and -3 are treated as a broken handle. The socket is recreated with the current
        // sendTimeout, and the error code is still returned to the caller.
        if (errCode == -1 || errCode == -3) {
            MnaLog.info("requestGameStatus checkIfRebuildReqFd fd broken, errCode:" + errCode);
            // fd异常 关闭fd重开
            GameStatusJni.closeSocket(socketHandle);
            socketHandle = GameStatusJni.createSocket(sendTimeout);
        }
    }
}
