/*
 * Holds one shared instance that the game initializes once with a json string. init keeps the
 * application context, feeds the same string to BaseConfig and ControlConfig, and clears leftover
 * qos on a pooled thread. exceuteLocalTask routes a LocalTaskParam by cmd: qos commands go
 * straight to the QosService singleton, while the detect and upload commands get a fresh task
 * object, pass a host whitelist check and run under a new random UUID. refreshNetworkInfo fills
 * netaccesstype, which the request builders read from this instance; until it first runs the field
 * is null.
 */
package com.belmeno.tgpatask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.BaseConfig;
import com.belmeno.tgpatask.transceivertool.json.ControlConfig;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.local.CustomPipe;
import com.belmeno.tgpatask.transceivertool.local.ILocalTask;
import com.belmeno.tgpatask.transceivertool.local.IcmpDetect;
import com.belmeno.tgpatask.transceivertool.local.QosService;
import com.belmeno.tgpatask.transceivertool.local.UdpDetect;
import com.belmeno.tgpatask.transceivertool.local.UploadFile;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * 网络探测任务入口：初始化、云控配置、本地任务分发
 */
public class TransceiverManager {
    /**
     * 当前网络类型：WIFI、2G、3G、4G、5G、MOBILE、OTHER或NONE
     */
    public String netaccesstype;
    /**
     * qos开启/关闭结果的回调
     */
    public VmpCallback signalPipeCallback;

    /**
     * Set by init and null before it; in that case refreshNetworkInfo reports NONE.
     */
    private Context appContext;
    /**
     * Both configs parse the same init string; being final, the objects returned by the getters
     * stay the same across later parses.
     */
    private final BaseConfig baseConfig = new BaseConfig();
    private final ControlConfig controlConfig = new ControlConfig();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final TransceiverManager INSTANCE = new TransceiverManager();

    public static TransceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存应用context，解析地址配置与云控配置，并在后台拆除上次运行遗留的qos
     */
    public void init(Context context, String addressConfig) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold on to an activity.
        appContext = context.getApplicationContext();
        baseConfig.parseJson(addressConfig);
        // ControlConfig only overwrites the keys present, so a string without qos keys leaves its
        // defaults in place.
        controlConfig.parseJson(addressConfig);
        // Runs off the caller's thread, so init returns before the old qos is cleared.
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(new Runnable() {
            @Override
            public void run() {
                QosService.getInstance().clearHistoryQos();
            }
        });
    }

    /**
     * 按cmd把任务交给对应处理：udpDetect、icmpDetect、customPipe、uploadFile（每次新建实例），
     * startQos、stopQos（QosService）。返回ErrorCode的key，成功只表示任务已开始，结果经回调返回
     */
    public int exceuteLocalTask(LocalTaskParam param, VmpCallback callback) {
        // A null request or cmd gets the same code as an unknown cmd, 3.
        if (param == null || param.cmd == null) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // A null map is replaced in the caller's object, so the host lookup below and the task's
        // checks can read it.
        if (param.param == null) {
            param.param = new HashMap<>();
        }
        ILocalTask task;
        switch (param.cmd) {
            case "startQos":
                // The qos commands return the service's code directly and skip the host whitelist
                // check below.
                return QosService.getInstance().startQosApp(param);
            case "stopQos":
                return QosService.getInstance().stopQosApp(param);
            case "udpDetect":
                task = new UdpDetect();
                break;
            case "icmpDetect":
                task = new IcmpDetect();
                break;
            case "customPipe":
                task = new CustomPipe();
                break;
            case "uploadFile":
                task = new UploadFile();
                break;
            default:
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // The whitelist applies only when a host key is present; for example, a host that
        // BaseConfig rejects gives 3 before the task starts, while a request without host goes
        // straight on.
        String host = param.param.get("host");
        if (host != null && !baseConfig.checkDetectValidByWhiteList(host)) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // Each run gets a new random UUID as its task id, so repeated runs of one cmd are told
        // apart.
        return task.exceuteLocalTask(param, UUID.randomUUID().toString(), callback);
    }

    public Context getAppContext() {
        return appContext;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public ControlConfig getControlConfig() {
        return controlConfig;
    }

    /**
     * 按当前活动网络刷新netaccesstype
     */
    public void refreshNetworkInfo() {
        // Stays NONE when there is no context, no connectivity service, no active network, or a
        // network that is not connected.
        String type = "NONE";
        ConnectivityManager cm = appContext == null ? null
                : (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile links are reported by generation from the radio subtype rather than as
                // one MOBILE value.
                type = mobileGeneration(info.getSubtype());
            } else {
                type = "OTHER";
            }
        }
        netaccesstype = type;
    }

    /**
     * Maps a TelephonyManager subtype to a generation label; IWLAN counts as 4G, and any subtype
     * not listed, such as NETWORK_TYPE_UNKNOWN, falls back to MOBILE.
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            default:
                return "MOBILE";
        }
    }
}
