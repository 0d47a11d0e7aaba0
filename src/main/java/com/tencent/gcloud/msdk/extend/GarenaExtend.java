/*
 * Connects string-based extension calls to the GGPlatform SDK for guest account reset, migration
 * and credential access, event reporting, bind-info lookup and a registration form. Each method
 * takes a JSON parameter string and a callback ID, and reports its outcome by building an
 * MSDKExtendRet and passing it with that ID to IT.onPluginRetCallback. Most methods return null or
 * "" and answer only through that callback, but the two guest getters return their value directly.
 * Every method except getBindInfo and openRegistrationForm first requires
 * MSDKPlatform.getActivity() to be non-null and reports retCode 17 otherwise. Those two methods
 * return "" at once and answer later from SDK callbacks, where bind-info channel numbers come from
 * GarenaUtil.GetChannelFromGGPlatform.
 */
package com.tencent.gcloud.msdk.extend;

import android.os.Bundle;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.account.MigrateGuestUtil;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.networking.model.BindPlatformInfoResponse;
import com.zalsabex.sdk.networking.model.BoundedAccount;
import com.zalsabex.sdk.networking.service.AuthService;
import com.zalsabex.sdk.registration.UserRegistrationDialogCallback;
import com.zalsabex.sdk.registration.model.RegistrationFormResult;
import com.ixtefen.android.model.Result;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.extend.MSDKExtendRet;
import com.tencent.gcloud.msdk.common.GarenaUtil;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every result built here uses 1111 and the same plugin name string in MSDKExtendRet, and 1101 in
 * onPluginRetCallback; only the retCode, the method name and the optional third-party and extra
 * fields vary.
 */
public class GarenaExtend {
    public GarenaExtend(String param) {
        MSDKLog.d("[ " + param + "] Garena Extend initialize");
        // The constructor's only work is to log and pass its argument to GarenaUtil.initialize,
        // which the other methods rely on through GarenaUtil.
        GarenaUtil.initialize(param);
    }

    /**
     * paramsJson is ignored, and retCode 0 is sent as soon as GGResetGuest returns, so success
     * here means only that the call did not throw.
     */
    public String resetGuest(String paramsJson, final String callbackID) {
        if (MSDKPlatform.getActivity() != null) {
            GGPlatform.GGResetGuest(MSDKPlatform.getActivity());
            MSDKLog.d("[ " + callbackID + "] resetGuest");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 0, "Garena", "resetGuest");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        } else {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "resetGuest");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        }
        return null;
    }

    /**
     * Reads an event name and an optional flat map of parameters from paramsJson, then sends the
     * event through one of two GGSendEventToFacebook overloads, picked by whether any parameters
     * were found.
     */
    public String facebookReportEvent(String paramsJson, String callbackID){
        MSDKLog.d("[ "+  callbackID + " ] reportEvent paramsJson : " + paramsJson);
        if (MSDKPlatform.getActivity() == null) {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "reportEvent");
            IT.onPluginRetCallback(1101, retRes, callbackID);
            return null;
        }
        // eventName stays the empty string when the key is absent, when paramsJson is empty, or
        // when parsing fails before the name is read, and the event is still sent with that name.
        String eventName = "";
        HashMap<String,String> eventParams = null;
        if (IT.isNonEmpty(paramsJson)) {
            // A parse error is only logged, and reporting continues with whatever was read before
            // it, so the caller still gets retCode 0.
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                if (jsonObject.has("eventName")) {
                    eventName = jsonObject.getString("eventName");
                    MSDKLog.d("[ " + callbackID + "] eventName : " + eventName);
                }
                if (jsonObject.has("params")) {
                    eventParams = new HashMap<String,String>();
                    // getString returns the text form of the value, so "params" may be either a
                    // nested JSON object or a JSON-encoded string; either way that text is parsed
                    // again as an object.
                    String paramsString = jsonObject.getString("params");
                    MSDKLog.d("[ " + callbackID + "] params : " + paramsString);
                    JSONObject params = new JSONObject(paramsString);
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns every value into a string, so {"level":3} becomes the
                        // entry "level" -> "3"; nested objects end up as their JSON text.
                        String value = params.optString(key);
                        eventParams.put(key,value);
                    }
                }
            } catch (JSONException e) {
                MSDKLog.e(String.format("[%s] json parse error, message : %s", callbackID,e.getMessage()));
            }
        }
        // Both a missing "params" key (null map) and "params":{} (empty map) take this branch, so
        // the no-parameter overload is used, while {"a":"1"} takes the Bundle branch.
        if (eventParams == null || eventParams.size() == 0) {
            MSDKLog.d(String.format("[%s] Garena report with eventName :  %s and has no parameter", callbackID, eventName));
            GGPlatform.GGSendEventToFacebook(MSDKPlatform.getActivity(), eventName);
            MSDKExtendRet result = new MSDKExtendRet(1111, 0, "Garena", "reportEvent");
            IT.onPluginRetCallback(1101, result, callbackID);
        } else {
            MSDKLog.d(String.format("[%s] Garena report with eventName : %s and has parameters", callbackID, eventName));
            Iterator<Map.Entry<String, String>> iter = eventParams.entrySet().iterator();
            // Every value is copied as a string, because the map holds only strings after
            // optString, so the Bundle never carries numeric or boolean types.
            Bundle parameters = new Bundle();
            while (iter.hasNext()){
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                parameters.putString(key, val);
            }
            GGPlatform.GGSendEventToFacebook(MSDKPlatform.getActivity(), eventName, parameters);
            MSDKExtendRet result = new MSDKExtendRet(1111, 0, "Garena", "reportEvent");
            IT.onPluginRetCallback(1101, result, callbackID);
        }
        return null;
    }

    /**
     * paramsJson is only logged, and only the missing-activity case sends a callback; when the
     * activity exists the method returns after MigrateGuestUtil.migrateGuestData without reporting
     * a result.
     */
    public String migrateGuestData(String paramsJson,String callbackID) {
        MSDKLog.d("[ " + callbackID + " ] migrateGuestData paramsJson : " + paramsJson);
        if (MSDKPlatform.getActivity() != null) {
            MigrateGuestUtil.migrateGuestData(MSDKPlatform.getActivity());
            MSDKLog.d("[ " + callbackID + "] migrateGuestData");
        } else {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "migrateGuestData");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        }
        return null;
    }

    /**
     * Stores a guest uid and password taken from paramsJson; a result is sent on every path, with
     * retCode 0 on success, 11 for missing values or an SDK exception, and 17 when there is no
     * activity.
     */
    public String setGuestUidAndPwd(String paramsJson, String callbackID) {
        MSDKLog.d("[ " + callbackID + " ] setGuestUidAndPwd");
        if (MSDKPlatform.getActivity() != null) {
            String uid = null;
            String pwd = null;
            // An empty or unparsable paramsJson leaves uid and pwd null, which then fails the
            // check below with retCode 11.
            if (IT.isNonEmpty(paramsJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsJson);
                    if (jsonObject.has("uid")) {
                        uid = jsonObject.getString("uid");
                    }
                    if (jsonObject.has("pwd")) {
                        pwd = jsonObject.getString("pwd");
                    }
                } catch (JSONException e) {
                    MSDKLog.e("[" + callbackID + "] json parse error, message : " + e.getMessage());
                }
            }
            // The password is logged as asterisks only when it is non-empty; a null or empty pwd
            // is logged as it is.
            MSDKLog.d("[ " + callbackID + "] setGuestUidAndPwd uid: " + uid + ", pwd: " + (IT.isNonEmpty(pwd) ? "******" : pwd));
            // Both values must be non-empty: {"uid":"123"} alone, or {"uid":"123","pwd":""}, gives
            // retCode 11 without calling the SDK.
            if (!(IT.isNonEmpty(uid) && IT.isNonEmpty(pwd))) {
                MSDKLog.d("[ " + callbackID + "]  please check uid or pwd is empty");
                MSDKExtendRet retRes = new MSDKExtendRet(1111, 11, "Garena", "setGuestUidAndPwd");
                IT.onPluginRetCallback(1101, retRes, callbackID);
            } else {
                try {
                    GGPlatform.setGuestUidAndPwd(uid, pwd);
                    MSDKExtendRet retRes = new MSDKExtendRet(1111, 0, "Garena", "setGuestUidAndPwd");
                    IT.onPluginRetCallback(1101, retRes, callbackID);
                } catch (Exception e) {
                    MSDKLog.d("setGuestUidAndPwd execute error, msg: " + e.getMessage());
                    MSDKExtendRet retRes = new MSDKExtendRet(1111, 11, "Garena", "setGuestUidAndPwd");
                    IT.onPluginRetCallback(1101, retRes, callbackID);
                }
            }
        } else {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "setGuestUidAndPwd");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        }
        return null;
    }

    /**
     * The uid goes back as the return value rather than through a callback; a callback is sent
     * only when the activity is missing, and then null is returned.
     */
    public String getGuestUid(String paramsJson, String callbackID) {
        MSDKLog.d("[ " + callbackID + " ] getGuestUid paramsJson : " + paramsJson);
        String uid = null;
        if ( MSDKPlatform.getActivity() != null) {
            // An SDK exception is only logged, and the method returns null without sending any
            // callback.
            try {
                uid = GGPlatform.getGuestUid();
            } catch (Exception e) {
                MSDKLog.e("[ " + callbackID + "] get guest uid catch exception : " + e.getMessage());
            }
        } else {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "getGuestUid");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        }
        MSDKLog.d("[ " + callbackID + "] get guest uid is: " + uid);
        return uid;
    }

    /**
     * Works like getGuestUid: the password is returned directly, null comes back on a missing
     * activity or an exception, and only the missing-activity case sends a callback.
     */
    public String getGuestPwd(String paramsJson, String callbackID) {
        MSDKLog.d("[ " + callbackID + " ] getGuestPwd paramsJson : " + paramsJson);
        String pwd = null;
        if ( MSDKPlatform.getActivity() != null) {
            try {
                pwd = GGPlatform.getGuestPwd();
            } catch (Exception e) {
                MSDKLog.e("[ " + callbackID + "] get guest pwd catch exception : " + e.getMessage());
            }
        } else {
            MSDKLog.e("[ " + callbackID + "] must execute MSDKlatform.initialize() first !!!");
            MSDKExtendRet retRes = new MSDKExtendRet(1111, 17, "Garena", "getGuestPwd");
            IT.onPluginRetCallback(1101, retRes, callbackID);
        }
        // As in setGuestUidAndPwd, a non-empty password is masked in the log and a null or empty
        // one is logged as it is.
        MSDKLog.d("[ " + callbackID + "] get guest pwd is: " + (IT.isNonEmpty(pwd) ? "******" : pwd));
        return pwd;
    }

    /**
     * Asks AuthService for the platforms bound to the current session's token; the answer arrives
     * later in onPluginResult, while this method returns "" at once.
     */
    public String getBindInfo(String paramsJson, final String callbackID) {
        MSDKLog.d("[ " + callbackID + " ] getBindInfo");
        final AuthToken token;
        try {
            // The token is captured in a final local so the callback can read its primary
            // platform; any exception while getting the session or token, or while starting the
            // request, goes to the catch below.
            token = GGLoginSession.getCurrentSession().getTokenValue();
            AuthService.getAppPlatformBindInfo(
                    token.getAuthToken(),
                    new GGPlatform.Callback<BindPlatformInfoResponse>() {
                        @Override
                        public void onPluginResult(BindPlatformInfoResponse result) {
                            MSDKExtendRet ret = new MSDKExtendRet(1111, 0, "Garena", "getBindInfo");
                            // A failed call (null result) or a non-empty error from the
                            // service becomes retCode 9999 with thirdCode -1, and no extraJson is
                            // set on this path.
                            if (result == null || !IT.isEmpty(result.getError())) {
                                ret.retCode = 9999;
                                ret.retMsg = "";
                                ret.thirdCode = -1;
                                ret.thirdMsg = result == null ? "get bind info failed" : result.getError();

                            } else {
                                // On success extraJson holds parallel lists: availablePlatforms as
                                // returned, and availableChannels with each platform mapped
                                // through getChannels in the same order.
                                JSONObject extraJson = new JSONObject();
                                try {
                                    extraJson.put(
                                            "availablePlatforms",
                                            new JSONArray(result.getAvailablePlatforms()));
                                    extraJson.put(
                                            "availableChannels",
                                            new JSONArray(
                                                    getChannels(result.getAvailablePlatforms())));
                                    // primaryPlatform and primaryChannel are written only when the
                                    // token has a primary platform, so readers must treat both
                                    // keys as optional.
                                    if (token.getPrimaryPlatform() != null) {
                                        extraJson.put("primaryPlatform", token.getPrimaryPlatform().intValue());
                                        extraJson.put(
                                                "primaryChannel",
                                                GarenaUtil.GetChannelFromGGPlatform(
                                                        token.getPrimaryPlatform().intValue()));
                                    }
                                    extraJson.put(
                                            "boundedAccounts",
                                            new JSONArray(getAccounts(result)));
                                } catch (JSONException e) {
                                    MSDKLog.e("getBindInfo result error:" + e.getMessage());
                                }
                                ret.extraJson = extraJson.toString();
                                MSDKLog.d("getBindInfo extra json:" + ret.extraJson);
                            }
                            IT.onPluginRetCallback(1101, ret, callbackID);
                        }

                        // Turns each bound account into a map with uid, platformType, channelType,
                        // derived from platformType, and createTime. new JSONArray then wraps each
                        // map as a JSON object in list order.
                        private List<Object> getAccounts(BindPlatformInfoResponse result) {
                            List<Object> accountResults = new ArrayList<Object>();
                            for (BoundedAccount account : result.getBoundedAccounts()) {
                                Map<String, Object> accountMap = new HashMap<>();
                                accountMap.put("uid", account.getUid());
                                accountMap.put("platformType", account.getPlatformType());

                                accountMap.put(
                                        "channelType",
                                        GarenaUtil.GetChannelFromGGPlatform(
                                                account.getPlatformType()));
                                accountMap.put("createTime", account.getCreateTime());
                                // accountInfo is added as a nested map of email, gender, icon and
                                // nickName only when the account has it, so that key may be absent
                                // from some entries.
                                if (account.getAccountInfo() != null) {
                                    Map<String, Object> accountInfo = new HashMap<>();
                                    accountInfo.put("email", account.getAccountInfo().getEmail());
                                    accountInfo.put("gender", account.getAccountInfo().getGender());
                                    accountInfo.put("icon", account.getAccountInfo().getIcon());
                                    accountInfo.put(
                                            "nickName", account.getAccountInfo().getNickName());
                                    accountMap.put("accountInfo", accountInfo);
                                }
                                accountResults.add(accountMap);
                            }
                            return accountResults;
                        }

                        // Maps each platform type to its channel in order, so an input of [a, b]
                        // gives [channel(a), channel(b)]; a null or empty input gives an empty
                        // list, not null.
                        private List<Integer> getChannels(List<Integer> platformTypes) {
                            List<Integer> rets = new ArrayList<>();
                            if (platformTypes == null || platformTypes.isEmpty()) return rets;
                            for (Integer platformType : platformTypes) {
                                rets.add(GarenaUtil.GetChannelFromGGPlatform(platformType.intValue()));
                            }
                            return rets;
                        }
                    });

        } catch (Exception e) {
            MSDKLog.e("getBindInfo error:" + e.getMessage());
            // Failures that happen before the request starts are reported right away with retCode
            // 9999, thirdCode -1 and the exception message, and never through onPluginResult.
            MSDKExtendRet ret = new MSDKExtendRet(1111, 9999, "Garena", "getBindInfo");
            ret.thirdCode = -1;
            ret.thirdMsg = e.getMessage();
            IT.onPluginRetCallback(1101, ret, callbackID);
        }
        return "";
    }

    /**
     * Shows the registration form on MSDKPlatform.getActivityCur() with region and locale read
     * from paramJson. The same callbackID then gets separate callbacks for the result and for the
     * dialog being shown and closed, each with its own method name string.
     */
    public String openRegistrationForm(String paramJson, final String callbackID) {
        MSDKLog.d("openRegistrationForm:" + paramJson);
        String region = IT.getJsonString(paramJson, "region");
        String locale = IT.getJsonString(paramJson, "locale");
        GGPlatform.openRegistrationForm(
                MSDKPlatform.getActivityCur(),
                region,
                locale,
                new UserRegistrationDialogCallback() {
                    @Override
                    public void onResult(Result<RegistrationFormResult> result) {
                        try {
                            MSDKLog.d("openRegistrationForm callback" + result.toString());
                            MSDKExtendRet ret;
                            if (result.isSucceed()) {
                                ret = new MSDKExtendRet(1111, 0, "Garena", "openRegistrationForm");
                                JSONObject extraJson = new JSONObject();
                                try {
                                    // Boolean fields are encoded as 1 or 0 while the two minimum
                                    // ages are copied as they are. An exception stops the rest of
                                    // the fields from being added, but the result is still sent
                                    // with retCode 0 and the partial extraJson.
                                    extraJson.put(
                                            "hasUserSkipped",
                                            result.unwrap().getHasSkipped() ? 1 : 0);
                                    extraJson.put(
                                            "isFormRequired",
                                            result.unwrap().isRequired() ? 1 : 0);
                                    extraJson.put(
                                            "isSkippable",
                                            result.unwrap().isSkippable() ? 1 : 0);
                                    extraJson.put(
                                            "hasIdentified",
                                            result.unwrap().getHasIdentified() ? 1 : 0);
                                    extraJson.put(
                                            "gameMinimumAge", result.unwrap().getGameMinAge());
                                    extraJson.put(
                                            "govMinimumAge",
                                            result.unwrap().getGovernmentMinAge());
                                    extraJson.put(
                                            "wasFormDisplayed",
                                            result.unwrap().getWasFormDisplayed() ? 1 : 0);
                                } catch (Exception e) {
                                    MSDKLog.e(e.getMessage());
                                }
                                ret.extraJson = extraJson.toString();
                            } else {
                                // On failure the SDK error code's numeric code and string value go
                                // into thirdCode and thirdMsg, and extraJson is left unset.
                                ret = new MSDKExtendRet(1111, 9999, "Garena", "openRegistrationForm");
                                ret.thirdCode = result.getErrorCode().getCode();
                                ret.thirdMsg = result.getErrorCode().getStringValue();
                            }
                            MSDKLog.d("openRegistrationForm callback result:" + ret.extraJson);
                            IT.onPluginRetCallback(1101, ret, callbackID);

                        } catch (Exception e) {
                            MSDKLog.e(e.getMessage());
                            MSDKExtendRet ret =
                                    new MSDKExtendRet(1111, 9999, "Garena", "openRegistrationForm");
                            IT.onPluginRetCallback(1101, ret, callbackID);
                        }
                    }

                    @Override
                    public void onDialogShown() {
                        MSDKExtendRet ret =
                                new MSDKExtendRet(
                                        1111, 0, "Garena", "OnRegistrationFormDialogShown");
                        IT.onPluginRetCallback(1101, ret, callbackID);
                    }

                    @Override
                    public void onDialogClosed() {
                        MSDKExtendRet ret =
                                new MSDKExtendRet(
                                        1111, 0, "Garena", "OnRegistrationFormDialogClosed");
                        IT.onPluginRetCallback(1101, ret, callbackID);
                    }
                });
        // The result is never returned here; it arrives only through the registration callbacks
        // above.
        return "";
    }
}
