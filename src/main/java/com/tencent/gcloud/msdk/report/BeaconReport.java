/*
 * Sends analytics events through the Beacon SDK and passes privacy consent and device identifiers
 * to both Beacon and Qimei. The constructor registers this object as a sensitive-info observer and
 * reads the app key. It then turns Qimei privacy consent off and applies the current collection
 * flag and identifier JSON, all before init() starts either SDK. init() configures and starts
 * Beacon and initializes Qimei. reportEvent() refreshes the user id and app key before it builds
 * each event. mCurrentAppKey and mOpenId are shared by these methods and change over time.
 */
package com.tencent.gcloud.msdk.report;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitiveInterface;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconReport implements ReportInterface, MSDKSensitiveInterface {

    private static final String MSDK_BEACON_CHANNEL = "Beacon";
    private static final String MSDK_BEACON_CC_ENABLE = "MSDK_BEACON_CC_ENABLE";
    private static final String MSDK_BEACON_PAGE_PATH_ENABLE = "MSDK_BEACON_PAGE_PATH_ENABLE";
    private static final String MSDK_BEACON_SENSOR_ENABLE = "MSDK_BEACON_SENSOR_ENABLE";
    private static final String MSDK_BEACON_IS_COLLECT_MAC = "MSDK_BEACON_IS_COLLECT_MAC";
    /**
     * Key in the sensitive-info JSON. Its boolean is combined with the global collection flag
     * before it reaches Qimei.
     */
    private static final String MSDK_BEACON_USER_AGREE_PRIVACY = "UserAgreePrivacy";

    /**
     * Config key for the app key. It is read in the constructor and again on every reportEvent
     * call.
     */
    private static final String MASK_BEACON_KEY = "BEACON_APP_KEY_ANDROID";
    private static final String MASK_BEACON_ANDROID_ID_KEY = "AndroidID";
    private static final String MASK_BEACON_MAC_ADDRESS_KEY = "WiFiMacAddress";
    private static final String MASK_BEACON_IMSI_KEY = "Imsi";
    private static final String MASK_BEACON_IMEI_KEY = "Imei";
    private static final String MASK_BEACON_MODEL_KEY = "Model";
    private static final String MASK_BEACON_OAID_KEY = "Oaid";
    private static final String MASK_BEACON_CID_KEY = "Cid";

    private static final String MSDK_BEACON_DEBUG = "Beacon";

    /** The User's OpenID for beacon report **/
    private String mOpenId = "";
    /**
     * The app key used to look up the Qimei instance and to tag channel, user id and events. It
     * starts from config and can be replaced by a later non-empty config value in reportEvent.
     */
    private String mCurrentAppKey = "";

    public BeaconReport() {
        MSDKLog.d("Beacon Report init start");
        MSDKSensitive.RegistSensitiveObserver(this);
        mCurrentAppKey = IT.getConfig(MASK_BEACON_KEY, "");
        QimeiSDK qimeiSDK = QimeiSDK.getInstance(mCurrentAppKey);
        // Consent starts as false, so Qimei only gets true later if setSensitiveInfo receives
        // UserAgreePrivacy=true while sensitive collection is allowed.
        qimeiSDK.getStrategy().setUserAgreePrivacy(false);
        setCouldCollectSensitiveInfo(MSDKSensitive.getCouldCollectSensitiveInfo());
        setSensitiveInfo(MSDKSensitive.getSensitiveInfo());
    }

    @Override
    public void init() {
        MSDKLog.d("init start");
        // A single debug flag switches logging for both Beacon and Qimei.
        boolean debugOpen = IT.getDebugConfig(MSDK_BEACON_DEBUG, false);
        com.tencent.beacon.event.open.BeaconReport beaconReport =
                com.tencent.beacon.event.open.BeaconReport.getInstance();
        beaconReport.setLogAble(debugOpen);
        // This runs after the constructor's setCouldCollectSensitiveInfo call, so process-info
        // collection stays off until the observer is notified again.
        beaconReport.setCollectProcessInfo(false);

        MSDKLog.d("Beacon Config AppKey: " + mCurrentAppKey);
        // 是否需要上报CC
        boolean ccEnable = IT.getConfig(MSDK_BEACON_CC_ENABLE, false);
        // 是否上报页面路径
        boolean pagePathEnable = IT.getConfig(MSDK_BEACON_PAGE_PATH_ENABLE, false);
        // 是否上报传感器数据
        boolean sensorEnable = IT.getConfig(MSDK_BEACON_SENSOR_ENABLE, true);

        // CC and page path default to off and sensor data defaults to on. Beacon is told not to
        // initialize Qimei because Qimei is initialized directly below.
        BeaconConfig.Builder configBuilder = BeaconConfig.builder()
                .setNeedInitQimei(false)
                .pagePathEnable(pagePathEnable)
                .auditEnable(ccEnable)
                .bidEnable(sensorEnable);

        QimeiSDK qimeiSDK = QimeiSDK.getInstance(mCurrentAppKey).setChannelID(IT.getConfigChannelID("")).setLogAble(debugOpen);
        
        // Both this line and start() need an activity from MSDKPlatform to get the application
        // context.
        MSDKLog.d("QimeiSDK init: " + qimeiSDK.init(MSDKPlatform.getActivity().getApplicationContext()));

        beaconReport.setChannelID(mCurrentAppKey, IT.getConfigChannelID(""));
        // The initial user id is the logged-in openID, or the empty string if nobody is logged in
        // yet.
        beaconReport.setUserID(mCurrentAppKey,getOpenId());

        // A failed start is only logged, and the plugin report below still runs.
        try{
            beaconReport.start(MSDKPlatform.getActivity().getApplicationContext(), mCurrentAppKey, configBuilder.build());
        }catch (Exception e){
            MSDKLog.e("Beacon init error");
            e.printStackTrace();
        }
        IT.reportPlugin("5.11.000", MSDK_BEACON_CHANNEL,
                com.tencent.beacon.event.open.BeaconReport.getInstance().getSDKVersion(), null, null);
    }

    @Override
    public void reportEvent(String trace, String eventName, HashMap<String, String> params, boolean realTime, String extraJson) {
        MSDKLog.d("[" + trace + "] reportEvent" +
                " eventName : " + eventName +
                ", isRealTime : " + realTime +
                ", params : " + (params != null ? params.toString() : "NULL") +
                " extraJson : " + extraJson);

        if (IT.isEmpty(eventName)) {
            MSDKLog.e("eventName is empty, return");
            return;
        }

        // 设置openID
        resetUserId();

        BeaconEvent.Builder builder = BeaconEvent.builder();
        // 处理AppkEy有可能不一致且非空的情况
        String appkey = IT.getConfig(MASK_BEACON_KEY, "");
        // The configured key can differ from the one read at construction. A non-empty new key
        // replaces mCurrentAppKey, which tags this and every later event, and later setUserID and
        // Qimei calls then use it. An empty key keeps the previous one.
        if(!mCurrentAppKey.equals(appkey) && !IT.isEmpty(appkey)){
            mCurrentAppKey = appkey;
        }
        builder.withAppKey(mCurrentAppKey);

        BeaconEvent event = builder
                .withCode(eventName)
                .withParams(params)
                .withType(realTime ? EventType.REALTIME : EventType.NORMAL)
                .withIsSucceed(true)
                .build();
        // A null or failed result is only logged, with no retry and nothing returned to the
        // caller.
        EventResult result = com.tencent.beacon.event.open.BeaconReport.getInstance().report(event);
        if (result != null && result.isSuccess()) {
            MSDKLog.d(eventName + " report success");
        } else {
            MSDKLog.d("beacon event record error, make an attend on beacon log");
        }
    }

    @Override
    public void setPushToken(String trace, String token) {
        MSDKLog.e("[ " + trace + " ] Beacon push token, not need");
    }

    /**
     * Calls setUserID only when the openID has changed. For example, logging in moves "" to "abc"
     * and triggers a call. Logging out moves "abc" back to "" and also sends the empty id.
     */
    private void resetUserId() {
        String id = getOpenId();
        if (!mOpenId.equals(id)) {
            MSDKLog.d("setOpenId while not the same : " + mOpenId + " to " + id);
            mOpenId = id;
            com.tencent.beacon.event.open.BeaconReport.getInstance().setUserID(mCurrentAppKey,mOpenId);
        }
    }

    /**
     * Returns the openID from the current login result. It returns "" when there is no result or
     * its openID is empty, so callers never get null.
     */
    private String getOpenId() {
        MSDKLog.d("getOpenId start");
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();

        String openId = null;
        if (loginRet != null) {
            if (IT.isNonEmpty(loginRet.openID)) {
                openId = loginRet.openID;
                if (!mOpenId.equals(openId)) {
                    MSDKLog.d("get new openId : " + openId);
                }
            }
        }

        return openId == null ? "" : openId;
    }

    @Override
    public void setCouldCollectSensitiveInfo(boolean couldCollectSensitiveInfo) {
        MSDKLog.d("BeaconReport setCouldCollectSensitiveInfo:" + couldCollectSensitiveInfo);
        // 设置是否采集进程
        com.tencent.beacon.event.open.BeaconReport.getInstance().setCollectProcessInfo(couldCollectSensitiveInfo);
    }

    @Override
    public void setSensitiveInfo(String info) {
        MSDKLog.d("BeaconReport setSensitiveInfo:" + info);
        // A null or empty string is ignored, so the previously applied identifiers stay in effect.
        if(!IT.isNonEmpty(info)){
            return;
        }
        try {
            JSONObject sensitiveObj = new JSONObject(info);
            com.tencent.beacon.event.open.BeaconReport beaconReport = com.tencent.beacon.event.open.BeaconReport.getInstance();
            if(sensitiveObj.has(MSDK_BEACON_USER_AGREE_PRIVACY)){
                // 处理UserAgreePrivacy
                boolean canCollect = MSDKSensitive.getCouldCollectSensitiveInfo();
                // optBoolean yields false when the value is not a boolean, which withholds
                // consent.
                boolean userAgreePrivacy = sensitiveObj.optBoolean(MSDK_BEACON_USER_AGREE_PRIVACY);
                MSDKLog.d("Set " + MSDK_BEACON_USER_AGREE_PRIVACY + " to Qimei:" + (canCollect && userAgreePrivacy));
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setUserAgreePrivacy(canCollect && userAgreePrivacy);
            }
            if(sensitiveObj.has(MASK_BEACON_ANDROID_ID_KEY)){
                String androidID = sensitiveObj.getString(MASK_BEACON_ANDROID_ID_KEY);
                MSDKLog.d("Set " + MASK_BEACON_ANDROID_ID_KEY + " to Beacon and Qimei:" + androidID);
                beaconReport.setAndroidID(androidID);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setAndroidId(androidID);
            }
            if(sensitiveObj.has(MASK_BEACON_MAC_ADDRESS_KEY)){
                String mac = sensitiveObj.getString(MASK_BEACON_MAC_ADDRESS_KEY);
                MSDKLog.d("Set " + MASK_BEACON_MAC_ADDRESS_KEY + " to Beacon and Qimei:" + mac);
                beaconReport.setMac(mac);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setMAC(mac);
            }
            if(sensitiveObj.has(MASK_BEACON_IMEI_KEY)){
                String imei = sensitiveObj.getString(MASK_BEACON_IMEI_KEY);
                MSDKLog.d("Set " + MASK_BEACON_IMEI_KEY + " to Beacon and Qimei:" + imei);
                beaconReport.setImei(imei);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setIMEI(imei);
            }
            if(sensitiveObj.has(MASK_BEACON_MODEL_KEY)){
                String model = sensitiveObj.getString(MASK_BEACON_MODEL_KEY);
                MSDKLog.d("Set " + MASK_BEACON_MODEL_KEY + " to Beacon and Qimei:" + model);
                beaconReport.setModel(model);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setBuildModel(model);
            }
            if(sensitiveObj.has(MASK_BEACON_OAID_KEY)){
                String oaid = sensitiveObj.getString(MASK_BEACON_OAID_KEY);
                MSDKLog.d("Set " + MASK_BEACON_OAID_KEY + " to Beacon and Qimei:" + oaid);
                beaconReport.setOAID(oaid);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setOAID(oaid);
            }
            if(sensitiveObj.has(MASK_BEACON_IMSI_KEY)){
                String imsi = sensitiveObj.getString(MASK_BEACON_IMSI_KEY);
                MSDKLog.d("Set " + MASK_BEACON_IMSI_KEY + " to Beacon and Qimei:" + imsi);
                beaconReport.setImsi(imsi);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setIMSI(imsi);
            }
            if(sensitiveObj.has(MASK_BEACON_CID_KEY)){
                String cid = sensitiveObj.getString(MASK_BEACON_CID_KEY);
                MSDKLog.d("Set " + MASK_BEACON_CID_KEY + " to Qimei:" + cid);
                QimeiSDK.getInstance(mCurrentAppKey).getStrategy().setCid(cid);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
