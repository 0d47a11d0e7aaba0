/*
 * Opens the device's SMS composer with text from a friend request. Only sendMessage with type
 * 10000 does real work, passing the request to SMSSendText, which starts an ACTION_SENDTO intent
 * on the "smsto:" URI with desc in the "sms_body" extra. sendMessage needs a non-null reqInfo and
 * an activity from MSDKPlatform before it dispatches. The other IFriend calls return false or pass
 * a fixed unsupported result to IT.onPluginRetCallback.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSFriend implements IFriend {
    /**
     * Tag used both for IT.reportPlugin in the constructor and for IT.reportLog in sendMessage.
     */
    private final String SMS_FRIEND_REPORT_TYPE = "SMSFriend";
    /**
     * Extra key under which SMSSendText puts the message text.
     */
    private final static String BODY_KEY = "sms_body";
    /**
     * Has no recipient after the colon, so the composer opens without a number filled in.
     */
    private final static String SMS_URI = "smsto:";

    public SMSFriend(String seqID){
        MSDKLog.d("[ " + seqID + " ] SMSFriend initialize");
        IT.reportPlugin("5.34.000", SMS_FRIEND_REPORT_TYPE, "5.34.000",seqID, null);
    }

    @Override
    public boolean needOpenid2Uid(int platform, MSDKFriendReqInfo reqInfo, String seqID) {
        MSDKLog.d("[ " + seqID + " ] SMSFriend needOpenid2Uid returns false");
        return false;
    }

    @Override
    public boolean isBackendSupported(int platform, int scene, String seqID) {
        MSDKLog.d("[ " + seqID + " ] SMSFriend isBackendSupported returns false");
        return false;
    }

    @Override
    public void queryFriends(String method, int pageIndex, int pageCount, boolean donotPlaySE,
                             String optionalParam, String paramExtend) {
        // optionalParam serves as the sequence ID in both the log and the callback.
        MSDKLog.d("[ " + optionalParam + " ] SMS queryFriends support by sever not SDK");

        MSDKFriendRet ret = null;
        try {
            // Built from an empty JSONObject and filled in by hand. If the constructor throws
            // JSONException, ret stays null, and null is what goes to the callback.
            ret = new MSDKFriendRet(new JSONObject());
            ret.retCode = 7;
            ret.retMsg = IT.getRetMsg(ret.retCode);
            ret.methodNameID = 213;
        } catch (JSONException e) {
            MSDKLog.e("[ " + optionalParam + " ] SMS queryFriends json exception, e = " + e.getMessage());
        }

        // Uses the fixed observer 202 because queryFriends receives no observer ID.
        IT.onPluginRetCallback(202, ret, optionalParam);
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] SMS share is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(211, 7), seqID);
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] SMS sendToGameCenter is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(215, 7), seqID);
    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] SMS addFriend is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(214, 7), seqID);
    }

    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        //参数校验

        if (null == reqInfo) {
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 11, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] SMS sendMessage failed, reqInfo is null");
            return;
        }
        MSDKLog.d("[ " + seqID + " ] SMS sendMessage with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        if (MSDKPlatform.getActivity() == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 17, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] SMS sendMessage failed, execute MSDKPlatform.initialize() first");
            return;
        }

        //分享类型处理
        switch (reqInfo.type) {
            case 10000:
                SMSSendText(reqInfo, observerID, seqID);
                break;
            default:
                IT.onPluginRetCallback(observerID, new MSDKRet(212, 7,-1,"sendMessage type is not support"), seqID);
                MSDKLog.e("[ " + seqID + " ] SMS send type = " + reqInfo.type + " is not support ");
                break;
        }
        // Runs after every request that reaches the switch, supported or not, but not after the
        // early returns above.
        IT.reportLog(SMS_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"sendMessage\"}");
    }

    //发送短信
    public void SMSSendText(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {
        MSDKLog.d("[ " + seqID + " ] SMSSendText with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        //打开系统短信界面的地址
        Uri smsToUri = Uri.parse(SMS_URI);

        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // NEW_TASK makes the composer start in its own task instead of on top of the game's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BODY_KEY, reqInfo.desc);

        Activity activity = MSDKPlatform.getActivity();

        if (activity != null) {
            activity.startActivity(intent);
            MSDKLog.d("[ " + seqID + " ] SMSSendText success ");
            // Success is reported as soon as startActivity returns; whether the user actually
            // sends the message is not known here.
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 0,1), seqID);
        } else {
            MSDKLog.e("[ " + seqID + " ] SMSSendText failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 17,1), seqID);
        }
    }


}
