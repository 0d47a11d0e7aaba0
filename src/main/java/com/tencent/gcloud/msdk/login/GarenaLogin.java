/*
 * Connects the login plugin interfaces to the GGPlatform and GGLoginSession SDK, covering login,
 * account binding, logout and auto-login. `login` first checks whether a stored session can be
 * reused for the requested subChannel. If not, it builds a new session with that provider and
 * starts either a normal login or one of two bind flows. Every SDK result goes to
 * `MSDKGarenaSessionCallBack`, which maps session status and error codes to `MSDKLoginRet`
 * results. When a token is available, the callback calls `notifyLoginParams`, which packs the
 * openID and tokens into JSON for the success callback.
 */
package com.tencent.gcloud.msdk.login;

import com.zalsabex.sdk.AuthMode;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.SessionStatus;
import com.zalsabex.sdk.facebook.FBClient;
import com.ixtefen.pay.android.GGErrorCode;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.common.GarenaUtil;
import com.tencent.gcloud.msdk.core.login.AutoLoginInterface;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Arrays;

import org.json.JSONObject;

public class GarenaLogin implements LoginInterface, AutoLoginInterface {

    private final String GARENA_LOGIN_REPORT_TYPE = "GarenaLogin";

    /**
     * The constructor passes the seqID to `GarenaUtil.initialize`. `login` later reads the app ID
     * and key from `GarenaUtil` when it builds a new session.
     */
    public GarenaLogin(String seqID) {
        MSDKLog.d("[ " + seqID + "]  Garena Login initialize start ");
        GarenaUtil.initialize(seqID);
    }

    /**
     * Returns true for methodID 112 or 113 and false for every other ID; for example, 111 gives
     * false.
     */
    public boolean isSetNoNeedLogoutBeforeAction(final int methodID, final String seqID) {
        MSDKLog.d("[ " + seqID + " ] isSetNoNeedLogoutBeforeAction for methodID : " + methodID);
        if (112 == methodID ||
                113 == methodID) {
            return true;
        }
        return false;
    }

    @Override
    public void login(final MSDKLoginParams loginParams) {
        MSDKLog.d("[ " + loginParams.seqID + " ] loginType = " + loginParams.methodID +
                ", subChannel = " + loginParams.subChannel +
                ", login with permissions = " + loginParams.permissions +
                ", extra = " + loginParams.extraJson);
        // By default a new session is built. It is reused only when a stored session exists and
        // its platform equals the provider mapped from subChannel.
        GGLoginSession lastSession = null;
        boolean shouldCreateNewSession = true;
        if (GGPlatform.getLastLoginSession(MSDKPlatform.getActivity())) {
            lastSession = GGLoginSession.getCurrentSession();
            GGLoginSession.SessionProvider requested = GarenaUtil.getLoginPlatformByChannel(loginParams.subChannel);
            // `requested` is null when `GarenaUtil` cannot map the subChannel, and that forces a
            // new session. For example, with a stored Guest session, subChannel "Guest" reuses it
            // and "Google" builds a new one.
            if (lastSession != null && requested != null && lastSession.getPlatform() ==
                    requested.getValue()) {
                MSDKLog.d("[ " + loginParams.seqID + " ] subChannel is same as last session, no need to create new session");
                shouldCreateNewSession = false;
            }
        }
        if (shouldCreateNewSession) {
            // create session data
            final GGLoginSession finalLastSession = lastSession;
            // The anonymous callbacks below capture this builder. In the bind flows they set a new
            // request code before building, so the session is built only after clearing has
            // finished.
            final GGLoginSession.Builder builder = new GGLoginSession.Builder(MSDKPlatform.getActivity())
                    .setApplicationId(GarenaUtil.getGarenaAppID())
                    .setApplicationKey(GarenaUtil.getGarenaAppKey())
                    .setAuthMode(AuthMode.LEGACY_ENABLED);
            // match sub channel to set provider
            switch (loginParams.subChannel) {
                case "Garena":
                    builder.setSessionProvider(GGLoginSession.SessionProvider.GARENA);
                    break;
                case "Line":
                    builder.setSessionProvider(GGLoginSession.SessionProvider.LINE);
                    break;
                case "Google":
                    builder.setSessionProvider(GGLoginSession.SessionProvider.GOOGLE);
                    // Only Google, Facebook and Email set a request code at this point. The bind
                    // flows below overwrite it with 56300 or 56301.
                    builder.setRequestCode(56230);
                    break;
                case "Facebook":
                    // The Facebook client's stored session is cleared before Facebook becomes the
                    // provider.
                    FBClient.clearSession(MSDKPlatform.getActivity());
                    builder.setSessionProvider(GGLoginSession.SessionProvider.FACEBOOK);
                    builder.setRequestCode(56227);
                    // set permissions
                    if (loginParams.permissions != null &&
                            loginParams.permissions.length() > 0) {
                        String[] permissionArr = loginParams.permissions.split(",");
                        if (permissionArr.length > 0) {
                            // The permissions go through a static `SDKConstants` call, not through
                            // the builder.
                            SDKConstants.setFacebookLoginPermissions(Arrays.asList(permissionArr));
                            MSDKLog.d("[ " + loginParams.seqID + " ] set facebook permissions : " +
                                    Arrays.toString(permissionArr));
                        }
                    }
                    break;
                case "Email":
                    builder.setSessionProvider(GGLoginSession.SessionProvider.EMAIL);
                    builder.setRequestCode(56233);
                    break;
                case "Guest":
                    builder.setSessionProvider(GGLoginSession.SessionProvider.GUEST);
                    break;
                default:
                    MSDKLog.e("[ " + loginParams.seqID + " ] unknown sub channel " + loginParams.subChannel);
                    // An unknown subChannel is reported with code 11. The method returns before
                    // the SDK is initialized or asked to log in.
                    MSDKLoginRet errRet = new MSDKLoginRet(loginParams.methodID, 11, "unknown sub channel " + loginParams.subChannel, 11, "unknown sub channel " + loginParams.subChannel);
                    IT.onPluginRetCallback(101, errRet, loginParams.seqID);
                    return;
            }
            // For methodID 113, a stored Guest session leads to the third-party clear and the bind
            // flow with code 56300. A non-Guest session, or no stored session at all, leads to the
            // app-platform bind flow with code 56301. Both flows pass the previous session on as
            // `guestSession`, so `notifyLoginParams` can add its openID and token.
            if (loginParams.methodID == 113) {
                if (lastSession != null && lastSession.getPlatform() == GGLoginSession.SessionProvider.GUEST.getValue()) {
                    MSDKLog.d("[ " + loginParams.seqID + " ] clear for GGGetSessionForBind");
                    GGLoginSession.clearThirdPartySession(new GGLoginSession.ClearSessionCallback() {
                        @Override
                        public void onComplete() {
                            MSDKLog.d("[ " + loginParams.seqID + " ] clear finished execute GGGetSessionForBind");
                            builder.setRequestCode(56300);
                            GGPlatform.initializeForBind(builder.build());
                            GGPlatform.GGGetSessionForBind(MSDKPlatform.getActivity(), new MSDKGarenaSessionCallBack(loginParams, finalLastSession));
                        }
                    });
                } else {
                    MSDKLog.d("[ " + loginParams.seqID + " ] clear for GGGetAppSessionForBind");
                    GGLoginSession.clearAppPlatformBindSession(new GGLoginSession.ClearSessionCallback() {
                        @Override
                        public void onComplete() {
                            MSDKLog.d("clearAppPlatformBindSession finish.");
                            builder.setRequestCode(56301);
                            GGPlatform.initializeForAppPlatformBind(builder.build());
                            GGPlatform.GGGetSessionForAppPlatformBind(MSDKPlatform.getActivity(), new MSDKGarenaSessionCallBack(loginParams, finalLastSession));
                        }
                    });
                }
                // Without this return, the bind request would also run the normal initialize and
                // login below.
                return;
            }

            // A normal login initializes the SDK with the new session and passes a null
            // `guestSession`, because only bind results carry the previous session's data.
            GGPlatform.initialize(builder.build());
            GGPlatform.login(MSDKPlatform.getActivity(), new MSDKGarenaSessionCallBack(loginParams,null));
        } else if (loginParams.methodID == 113) {
            MSDKLog.d("[ " + loginParams.seqID + " ] sub channel is same as last session!");
            // Binding to the same provider as the stored session is rejected with codes 11 and
            // `ERROR_IN_PARAMS`. The subChannel is appended to the message with no separator, as
            // in "...last session!Google".
            MSDKLoginRet errRet = new MSDKLoginRet(loginParams.methodID, 11, "sub channel is same as last session!" + loginParams.subChannel, GGErrorCode.ERROR_IN_PARAMS.getCode(), "sub channel is same as last session!" + loginParams.subChannel);
            IT.onPluginRetCallback(101, errRet, loginParams.seqID);
        } else {
            // reuse the last session
            GGPlatform.login(MSDKPlatform.getActivity(), new MSDKGarenaSessionCallBack(loginParams,null));
        }
    }

    @Override
    public void logout(final MSDKBaseParams baseParams) {
        MSDKLog.d("[ " + baseParams.seqID +
                " ] loginType : " + baseParams.methodID +
                ", subChannel : " + baseParams.subChannel +
                ", extraJson : " + baseParams.extraJson);
        // A non-empty subChannel clears only the third-party session, while an empty one clears
        // the whole session. Both branches report `MSDKRet(117, 0)` with code 108, and only from
        // inside `onComplete`, that is, after the clear has finished.
        if (IT.isNonEmpty(baseParams.subChannel)) {
            GGLoginSession.clearThirdPartySession(new GGLoginSession.ClearSessionCallback() {
                @Override
                public void onComplete() {
                    MSDKLog.d("[ " + baseParams.seqID + " ] Garena subChannel: " + baseParams.subChannel + " session is clean");
                    MSDKRet ret = new MSDKRet(117, 0);
                    IT.onPluginRetCallback(108, ret, baseParams.seqID);
                }
            });
            return;
        }
        GGLoginSession.clearSession(new GGLoginSession.ClearSessionCallback() {
            @Override
            public void onComplete() {
                MSDKLog.d("[ " + baseParams.seqID + " ] logout success");
                MSDKRet ret = new MSDKRet(117, 0);
                IT.onPluginRetCallback(108, ret, baseParams.seqID);
            }
        });
    }

    @Override
    public void autoLogin(MSDKLoginParams loginParams) {
        MSDKLog.d("[ " + loginParams.seqID + " ] loginType : " + loginParams.methodID +
                ", subChannel : " + loginParams.subChannel +
                ", login with permissions : " + loginParams.permissions +
                ", extra : " + loginParams.extraJson);
        // get last login session
        if (GGPlatform.getLastLoginSession(MSDKPlatform.getActivity())) {
            if (IT.isEmpty(loginParams.subChannel)) {
                MSDKLog.e("[ " + loginParams.seqID + " ] subChannel is empty");
                MSDKLoginRet errRet = new MSDKLoginRet(loginParams.methodID, 10, 10, "subChannel is empty");
                IT.onPluginRetCallback(101, errRet, loginParams.seqID);
            } else {
                GGPlatform.login(MSDKPlatform.getActivity(), new MSDKGarenaSessionCallBack(loginParams,null));
            }
        } else {
            MSDKLog.e("[ " + loginParams.seqID + " ] can not get last garena session");
            MSDKLoginRet errRet = new MSDKLoginRet(loginParams.methodID, 10, 10, "can not get last garena session");
            IT.onPluginRetCallback(101, errRet, loginParams.seqID);
        }
    }

    /**
     * Fills `MSDKLoginPluginInfo` from the SDK session. `pluginData` holds token fields chosen by
     * loginType, and `extraJson` holds the subChannel plus, for 111, `autoLoginFlags`. Any
     * exception while building either JSON reports code 1000 with code 101 and returns, so the 109
     * success callback is not sent. A loginType other than 111, 112 or 113 gets `"{}"` as
     * `pluginData`.
     */
    private void notifyLoginParams(String seqID, int loginType, String subChannel, GGLoginSession guestSession, GGLoginSession snsSession) {
        MSDKLoginPluginInfo loginInfo = new MSDKLoginPluginInfo(loginType);
        loginInfo.channel = "Garena";
        loginInfo.channelID = GarenaUtil.CHANNEL_GARENA;
        loginInfo.channelOpenID = snsSession.getOpenId();
        try {
            // pluginData for channelSDK data
            JSONObject channelData = new JSONObject();
            boolean isToken = loginType == 112 || loginType == 111;
            if (isToken) {
                channelData.put("token", snsSession.getTokenValue().getAuthToken());
                channelData.put("uid", snsSession.getOpenId());
            } else if (loginType == 113) {
                if (guestSession != null) {
                    channelData.put("garena_guest_openid", guestSession.getOpenId());
                    channelData.put("garena_guest_token", guestSession.getTokenValue().getAuthToken());
                    // `is_sns_bind` is true when the previous session's provider is not Guest. For
                    // example, a previous Facebook session gives true.
                    channelData.put("is_sns_bind", guestSession.getSessionProvider() != GGLoginSession.SessionProvider.GUEST);
                }
                // The SNS openID and token are written even when `guestSession` is null, so the
                // Guest fields are optional but these two are not.
                channelData.put("garena_sns_openid", snsSession.getOpenId());
                channelData.put("garena_sns_token", snsSession.getTokenValue().getAuthToken());
            }
            // Only the key names go to the log here.
            MSDKLog.d("channel data keys : " + channelData.names());
            loginInfo.pluginData = channelData.toString();
            // extra data
            JSONObject extraData = new JSONObject();
            // add sub channel data
            extraData.put("subChannel", subChannel);
            // For 111, `autoLoginFlags` is true only when the cached login result's `channelInfo`
            // has a non-empty token and uid that both equal the new session's. For example, cached
            // `{"token":"a","uid":"u"}` with session token "a" and openID "u" gives true; a
            // different token gives false. A parse error is caught by the inner catch and leaves
            // the flag false without aborting the result.
            if (loginType == 111) {
                MSDKLoginRet cacheRet = MSDKLogin.getLoginRet();
                boolean isSameTokenInfo = false;
                if (cacheRet != null && IT.isNonEmpty(cacheRet.channelInfo)) {
                    MSDKLog.d("[ " + seqID + "] cur loginRet.channelInfo is present, garena return uid : " + snsSession.getOpenId());
                    try {
                        JSONObject cacheData = new JSONObject(cacheRet.channelInfo);
                        String cacheToken = cacheData.optString("token");
                        String cacheOpenID = cacheData.optString("uid");
                        if (IT.isNonEmpty(cacheToken) &&
                                IT.isNonEmpty(cacheOpenID) &&
                                cacheToken.equals(snsSession.getTokenValue().getAuthToken()) &&
                                cacheOpenID.equals(snsSession.getOpenId())) {
                            isSameTokenInfo = true;
                        }
                    } catch (Exception e) {
                        MSDKLog.e("[ " + seqID + "] get channel info catch exception : " + e.getMessage());
                    }
                } else {
                    MSDKLog.e("[ " + seqID + "] loginRet is null or channelInfo is empty");
                }
                extraData.put("autoLoginFlags", isSameTokenInfo);
            }
            loginInfo.extraJson = extraData.toString();
        } catch (Exception e) {
            MSDKLog.e("[ " + seqID + " ] catch exception : " + e.getMessage());
            MSDKLoginRet errRet = new MSDKLoginRet(loginType, 1000, 1000, "catch exception : " + e.getMessage());
            IT.onPluginRetCallback(101, errRet, seqID);
            return;
        }
        MSDKLog.d("[ " + seqID + " ] pluginResult = " + loginInfo.toString());
        // Success results go out with code 109, and every error result in this method uses code
        // 101.
        IT.onPluginRetCallback(109, loginInfo, seqID);
    }

    /**
     * Holds the request parameters and the previous session. `guestSession` is non-null only when
     * a bind flow passed a stored session in; normal and reuse logins pass null.
     */
    private class MSDKGarenaSessionCallBack implements GGLoginSession.SessionCallback {
        private MSDKLoginParams params;
        private GGLoginSession guestSession;

        public MSDKGarenaSessionCallBack(MSDKLoginParams loginParams, GGLoginSession guestSession) {
            this.params = loginParams;
            this.guestSession = guestSession;
        }

        @Override
        public void onSessionProcessed(GGLoginSession session, Exception e) {
            // The null check comes first because every later branch dereferences `session`. A null
            // session is reported as code 3 with error -1.
            if (session == null) {
                MSDKLoginRet errRet = new MSDKLoginRet(params.methodID, 3, "garena session error", -1, "garena session error");
                IT.onPluginRetCallback(101, errRet, params.seqID);
                return;
            }
            // An `OPENING` status only logs and sends no result, even when an exception is
            // present. After that, an exception takes priority over `TOKEN_AVAILABLE`.
            if (session.getSessionStatus() == SessionStatus.OPENING) {
                MSDKLog.d("[ " + params.seqID + " ] opening new session");
            } else if (e != null) {
                MSDKLog.e("[ " + params.seqID + " ] login failed : " + e.getMessage());
                MSDKLoginRet loginRet = new MSDKLoginRet(params.methodID, 9999, "login get exception : " + e.getMessage(), 1, e.getMessage());
                IT.onPluginRetCallback(101, loginRet, params.seqID);
            } else if (session.getSessionStatus() == SessionStatus.TOKEN_AVAILABLE) {
                MSDKLog.d("[ " + params.seqID + " ] session token is available");
                notifyLoginParams(params.seqID, params.methodID, params.subChannel, guestSession, session);
            } else if (session.getErrorCode() == GGErrorCode.USER_CANCELLED.getCode()) {
                MSDKLog.e("[ " + params.seqID + " ] login canceled : " + session.getSessionStatus() + ", " + session.getErrorCode());
                MSDKLoginRet errRet = new MSDKLoginRet(params.methodID, 2, "garena login canceled " +
                        session.getSessionStatus(), session.getErrorCode(), GGErrorCode.getErrorStringFromCode(session.getErrorCode()));
                IT.onPluginRetCallback(101, errRet, params.seqID);
            } else if (session.getErrorCode() == GGErrorCode.NETWORK_EXCEPTION.getCode()
                    || session.getErrorCode() == GGErrorCode.NETWORK_CONNECTION_EXCEPTION.getCode()) {
                MSDKLog.e("[ " + params.seqID + " ] network error : " + session.getSessionStatus() + ", " + session.getErrorCode());
                MSDKLoginRet errRet = new MSDKLoginRet(params.methodID, 4, "garena login network error " +
                        session.getSessionStatus(), session.getErrorCode(), GGErrorCode.getErrorStringFromCode(session.getErrorCode()));
                IT.onPluginRetCallback(101, errRet, params.seqID);
            } else if (session.getErrorCode() == GGErrorCode.ACCESS_TOKEN_INVALID_GRANT.getCode()) {
                MSDKLog.e("[ " + params.seqID + " ] invalid token : " + session.getSessionStatus() + ", " + session.getErrorCode());
                MSDKLoginRet errRet = new MSDKLoginRet(params.methodID, 10, "garena login invalid authToken. Please Logout then reLogin " +
                        session.getSessionStatus(), session.getErrorCode(), GGErrorCode.getErrorStringFromCode(session.getErrorCode()));
                IT.onPluginRetCallback(101, errRet, params.seqID);
            } else {
                MSDKLog.e("[ " + params.seqID + " ] login failed : " + session.getSessionStatus() + ", " + session.getErrorCode());
                MSDKLoginRet errRet = new MSDKLoginRet(params.methodID, 9999, "garena session status error " +
                        session.getSessionStatus(), session.getErrorCode(), GGErrorCode.getErrorStringFromCode(session.getErrorCode()));
                IT.onPluginRetCallback(101, errRet, params.seqID);
            }
        }
    }

}
