/*
 * Sends the SDK's account and token requests to the auth server and turns the replies into
 * callback values, tasks or results. Guest registration, guest token grant, guest binding and the
 * app-platform bind calls run in bolts background tasks and pass the outcome to a callback, where
 * a faulted task arrives as null. The per-provider token exchanges each fill a string map and go
 * through the private exchange and parseResult pair, which returns an AuthClient.Result holding
 * either a token or an error code. Logout, token inspection and refresh run on the calling thread
 * and return raw JSON or nothing. The PGS session methods turn an error response into a faulted
 * task.
 */
package com.zalsabex.sdk.networking.service;

import android.text.TextUtils;

import bolts.Task;

import com.zalsabex.sdk.AuthClient;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.data.GuestAccountRegInfo;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.HttpTaskKt;
import com.zalsabex.sdk.networking.ResponseErrorMapping;
import com.zalsabex.sdk.networking.SimpleNetworkClient;
import com.zalsabex.sdk.networking.model.BindPlatformInfoResponse;
import com.zalsabex.sdk.networking.model.RecallTokenResponse;
import com.zalsabex.sdk.networking.model.SaveTokenResponse;
import com.zalsabex.sdk.request.ResponseType;
import com.ixtefen.pay.android.GGErrorCode;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService {
    /**
     * Body key under which each token-exchange method below sends the caller's loginScenario
     * string.
     */
    public static final String KEY_LOGIN_SCENARIO = "login_scenario";
    /**
     * Executes the request in a background thread.
     */
    public static void registerGuest(
            final GuestAccountRegInfo accountRegInfo, final HttpRequestTask.StringCallback callback) {
        // The callable runs on the bolts background executor, so registerGuest returns at once.
        // With no executor given, continueWith runs the callback on the thread that finished the
        // task, not the UI thread.
        Task.callInBackground(
                () -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("password", accountRegInfo.password);
                    params.put("client_type", 2);
                    params.put(
                            "app_id",
                            Helper.getIntegerAppId(GGPlatform.getApplicationContext()));
                    // The channel source is put as the object itself, since this map holds
                    // Objects; the string-map exchanges below put its toString() instead.
                    params.put("source", GGPlatform.getChannelSource());
                    // An exception thrown in this lambda faults the task, and the callback gets
                    // null, as for a failed request.
                    return SimpleNetworkClient.getInstance()
                                    .makePostRequest(
                                            SDKConstants.getRegisterGuestAccountURL(),
                                            null,
                                            params,
                                            true,
                                            GGPlatform.getAppKey(),
                                            null,
                                            true,
                                            SimpleNetworkClient.RequestBodyFormat.JSON);
                }).continueWith(task -> {
                    // onResultObtained receives the response string, or null when anything in the
                    // callable threw.
                    callback.onResultObtained(task.getResult());
                    return null;
                });
    }

    /**
     * Executes the request in a background thread.
     */
    public static void grantGuestToken(
            final String uid,
            final String accountPassword,
            final ResponseType responseType,
            final String appId,
            final HttpRequestTask.JSONObjectCallback callback) {
        // Same threading as registerGuest: the request runs in the background and the callback
        // runs on the finishing thread, not the UI thread.
        Task.callInBackground(
                () -> {
                    Map<String, Object> params = new HashMap<>();
                    // uid is sent as a BigInteger rather than the raw string. An empty or
                    // non-numeric uid throws NumberFormatException, a null uid throws
                    // NullPointerException, and either one faults the task so the callback gets
                    // null.
                    params.put("uid", new BigInteger(uid));
                    params.put("password", accountPassword);
                    params.put("response_type", responseType.getStringValue());
                    params.put("client_type", 2);
                    // Throws NumberFormatException for a non-numeric appId. As above, the callback
                    // then gets null.
                    params.put("client_id", Integer.parseInt(appId));
                    // Reads the application key from the current login session, so a current
                    // session is needed before this runs; if the read throws, the task faults and
                    // the callback gets null.
                    params.put(
                            "client_secret",
                            GGLoginSession.getCurrentSession().getApplicationKey());

                    // Passes an empty string in the slot where registerGuest passes the app key.
                    String response =
                            SimpleNetworkClient.getInstance()
                                    .makePostRequest(
                                            SDKConstants.getGuestGrantTokenURL(),
                                            null,
                                            params,
                                            true,
                                            "",
                                            null,
                                            true,
                                            SimpleNetworkClient.RequestBodyFormat.JSON);
                    // Throws JSONException on a non-JSON body, which also gives the callback null.
                    return new JSONObject(response);
                }).continueWith(task -> {
                    // Called with the parsed reply, or with null on any failure in the callable.
                    callback.onCompleted(task.getResult());
                    return null;
                });
    }

    // For binding with guest account
    public static void bindGuestAccount(
            final String accessToken,
            final String grantToken,
            final HttpRequestTask.JSONObjectCallback callback) {
        // Uses the shorter makePostRequest overload, without the trailing options the two guest
        // calls pass; grantToken goes out under guest_access_token.
        Task.callInBackground(
                () -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", accessToken);
                    params.put("guest_access_token", grantToken);
                    String response =
                            SimpleNetworkClient.getInstance()
                                    .makePostRequest(
                                            SDKConstants.getBindGuestAccountURL(),
                                            null,
                                            params,
                                            true,
                                            "");

                    // A failed request or a non-JSON body gives the callback null.
                    return new JSONObject(response);
                }).continueWith(task -> {
                    // Runs on the thread that finished the task, not the UI thread, as in the
                    // guest calls above.
                    callback.onCompleted(task.getResult());
                    return null;
                });
    }

    /**
     * Synchronous: the POST happens on the calling thread through exchange, and the reply is
     * tagged with the Facebook provider value.
     */
    public static AuthClient.Result exchangeFacebookTokenSync(
            String fbAccessToken,
            String redirectUri,
            String appKey,
            String appId,
            boolean noGrant,
            String loginScenario) {
        HashMap<String, String> params = new HashMap<>();
        params.put("facebook_access_token", fbAccessToken);
        params.put("redirect_uri", redirectUri);
        params.put("source", GGPlatform.getChannelSource().toString());
        params.put("client_id", appKey);
        params.put("client_secret", appId);
        // create_grant is sent only when noGrant is true; otherwise the key is absent from the
        // body rather than set to true.
        if (noGrant) {
            params.put("create_grant", "false");
        }
        params.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(
                SDKConstants.getAuthFacebookTokenExchangeUrl(),
                params,
                GGLoginSession.SessionProvider.FACEBOOK.getValue());
    }

    public static AuthClient.Result exchangeGarenaTokenSync(
            String authToken,
            String redirectUri,
            String appKey,
            String appId,
            String loginScenario) {
        // Delegates with the default provider value as clientType, which ends up as the platformId
        // given to the parsed token.
        return exchangeGarenaTokenSync(
                authToken, redirectUri, appKey, appId, loginScenario, GGLoginSession.SessionProvider.GARENA.getValue());
    }

    /**
     * Authorization-code exchange: authToken goes out as code with grant_type authorization_code.
     * clientType is not sent in the request; parseResult only uses it to tag the resulting
     * AuthToken.
     */
    public static AuthClient.Result exchangeGarenaTokenSync(
            String authToken,
            String redirectUri,
            String appKey,
            String appId,
            String loginScenario,
            int clientType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", authToken);
        params.put("redirect_uri", redirectUri);
        params.put("source", GGPlatform.getChannelSource().toString());
        params.put("client_id", appKey);
        params.put("client_secret", appId);
        params.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(SDKConstants.getAuthServerExchangeTokenUrl(), params, clientType);
    }

    /**
     * Same shape as the Facebook exchange, minus redirect_uri, and tagged with the Google provider
     * value.
     */
    public static AuthClient.Result exchangeGoogleTokenSync(
            String googleAccessToken,
            String appKey,
            String appId,
            boolean noGrant,
            String loginScenario) {
        HashMap<String, String> params = new HashMap<>();
        params.put("google_access_token", googleAccessToken);
        params.put("source", GGPlatform.getChannelSource().toString());
        params.put("client_id", appKey);
        params.put("client_secret", appId);
        if (noGrant) {
            params.put("create_grant", "false");
        }
        params.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(
                SDKConstants.getAuthGoogleTokenExchangeUrl(),
                params,
                GGLoginSession.SessionProvider.GOOGLE.getValue());
    }

    /**
     * Unlike the Facebook and Google exchanges, the body carries no source or client_secret, only
     * client_id.
     */
    public static AuthClient.Result exchangeLineTokenSync(
            String accessToken, String appKey, boolean noGrant, String loginScenario)
            throws JSONException {
        HashMap<String, String> body = new HashMap<>();
        body.put("line_access_token", accessToken);
        body.put("client_id", appKey);
        if (noGrant) {
            body.put("create_grant", "false");
        }
        body.put("version", "v2.1"); // indicates to Account v2.1 API
        body.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(SDKConstants.getAuthLineTokenExchangeUrl(), body, GGLoginSession.SessionProvider.LINE.getValue());
    }

    /**
     * Same body shape as the Line exchange, without the version field, and tagged with the VK
     * provider value.
     */
    public static AuthClient.Result exchangeVkTokenSync(
            String accessToken, String appKey, boolean noGrant, String loginScenario)
            throws JSONException {
        HashMap<String, String> body = new HashMap<>();
        body.put("vk_access_token", accessToken);
        body.put("client_id", appKey);
        if (noGrant) {
            body.put("create_grant", "false");
        }
        body.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(
                SDKConstants.getAuthVkTokenExchangeUrl(),
                body,
                GGLoginSession.SessionProvider.VK.getValue()
        );
    }

    /**
     * Blocks on the calling thread like the Sync-named methods above; the token secret is sent
     * next to the access token.
     */
    public static AuthClient.Result exchangeTwitterToken(
            String twitterAccessToken,
            String tokenSecret,
            String appKey,
            boolean noGrant,
            String loginScenario)
            throws JSONException {
        HashMap<String, String> body = new HashMap<>();
        body.put("twitter_access_token", twitterAccessToken);
        body.put("token_secret", tokenSecret);
        body.put("client_id", appKey);
        if (noGrant) {
            body.put("create_grant", "false");
        }
        body.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(
                SDKConstants.getAuthTwitterTokenExchangeUrl(), body, GGLoginSession.SessionProvider.TWITTER.getValue());
    }

    /**
     * The PGS code goes out under google_auth_code, but the result is tagged with the PGS provider
     * value, not Google's.
     */
    public static AuthClient.Result exchangePGSToken(
            String pgsToken, String appKey, boolean noGrant, String loginScenario)
            throws JSONException {
        HashMap<String, String> body = new HashMap<>();
        body.put("google_auth_code", pgsToken);
        body.put("client_id", appKey);
        if (noGrant) {
            body.put("create_grant", "false");
        }
        body.put(KEY_LOGIN_SCENARIO, loginScenario);
        return exchange(
                SDKConstants.getAuthPGSTokenExchangeUrl(),
                body,
                GGLoginSession.SessionProvider.PGS.getValue());
    }

    /**
     * The server reply is discarded, so a failed logout is not reported to the caller.
     */
    public static void logoutSync(String accessToken, String refreshToken) {
        Map<String, String> body = new HashMap<>();
        body.put("access_token", accessToken);
        body.put("refresh_token", refreshToken);

        SimpleNetworkClient.getInstance().makeGetRequest(SDKConstants.getLogoutUrl(), body);
    }

    /**
     * Unlike parseResult, this does not swallow a non-JSON reply: the JSONException reaches the
     * caller.
     */
    public static JSONObject inspectTokenSync(String accessToken) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", accessToken);
        String response =
                SimpleNetworkClient.getInstance()
                        .makeGetRequest(SDKConstants.getTokenInspectUrl(), params);

        return new JSONObject(response);
    }

    /**
     * Posts the refresh token with grant_type refresh_token and returns the raw reply object. Any
     * error field inside it is left for the caller to check, and a non-JSON reply throws
     * JSONException.
     */
    public static JSONObject refreshTokenSync(String refreshToken) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        params.put("grant_type", "refresh_token");
        String response =
                SimpleNetworkClient.getInstance()
                        .makePostRequest(SDKConstants.getAuthRefreshTokenUrl(), params);

        return new JSONObject(response);
    }

    public static void getAppPlatformBindInfo(
            String accessToken, GGPlatform.Callback<BindPlatformInfoResponse> cb) {
        // requestApi deserializes the reply into BindPlatformInfoResponse. The callback runs on
        // the UI thread through UI_THREAD_EXECUTOR and gets null if the background work threw.
        Task.callInBackground(
                        () -> {
                            Map<String, String> body = new HashMap<>();
                            body.put("access_token", accessToken);
                            return HttpTaskKt.requestApi(
                                    HttpRequestTask.RequestType.GET,
                                    SDKConstants.getAppPlatformBindInfoURL(),
                                    body,
                                    BindPlatformInfoResponse.class);
                        })
                .continueWith(
                        task -> {
                            cb.onPluginResult(task.getResult());
                            return null;
                        },
                        Task.UI_THREAD_EXECUTOR);
    }

    public static void appPlatformBindCreate(
            String accessToken,
            String userAccessToken2ndPlatform,
            HttpRequestTask.JSONObjectCallback cb) {
        // The app id comes from GGPlatform rather than from a parameter. The reply JSON reaches cb
        // on the UI thread, or null on any failure, including a non-JSON body.
        Task.callInBackground(
                        () -> {
                            Map<String, Object> body = new HashMap<>();
                            body.put("access_token", accessToken);
                            body.put("app_id", GGPlatform.getAppId());
                            body.put("secondary_access_token", userAccessToken2ndPlatform);
                            return new JSONObject(
                                    SimpleNetworkClient.getInstance()
                                            .makePostRequest(
                                                    SDKConstants.getAppPlatformBindCreateURL(), null, body));
                        })
                .continueWith(
                        task -> {
                            cb.onCompleted(task.getResult());
                            return null;
                        },
                        Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns the task instead of taking a callback. Continuations see a faulted task holding an
     * IllegalStateException with the response's error text when the upload is rejected.
     */
    public static Task<SaveTokenResponse> uploadPGSSessionId(String accessToken, String pgsSessionId) {
        return Task.callInBackground(
                () -> {
                    SaveTokenResponse response = PGSAuthService.uploadPGSSessionId(accessToken, pgsSessionId);
                    // Either flag faults the task; only a response with neither is returned as
                    // success.
                    if (response.hasError() || response.isFailure()) {
                        throw new IllegalStateException(response.getError());
                    } else {
                        return response;
                    }
                }
        );
    }

    /**
     * The call blocks inside a background task; failures surface as a faulted task, not as a null
     * result.
     */
    public static Task<RecallTokenResponse> recallPGSSessionToken(String sessionId) {
        return Task.callInBackground(
                () -> {
                    RecallTokenResponse response = PGSAuthService.recallPGSSessionToken(sessionId);
                    if (response.hasError()) {
                        throw new IllegalStateException(response.getError());
                    } else if (response.getTokens().isEmpty()) {
                        throw new IllegalStateException("No token found");
                    } else {
                        return response;
                    }
                }
        );
    }

    /**
     * Shared by every token exchange: one synchronous POST of the string map, then parseResult
     * with the platform id chosen by the caller.
     */
    private static AuthClient.Result exchange(
            String url, HashMap<String, String> body, int platformId) {
        String response = SimpleNetworkClient.getInstance().makePostRequest(url, body);
        return parseResult(platformId, response);
    }

    /**
     * Decides the outcome in a fixed order: unparseable body, then a non-empty error field, then
     * open_id. For example, {"error":"x"} maps x through ResponseErrorMapping to an error code;
     * {"open_id":"1",...} becomes a token if AuthToken can read it; {} or any body with neither
     * key gives NETWORK_RESPONSE_PARSE_FAIL.
     */
    private static AuthClient.Result parseResult(int platformId, String responseData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseData);
        } catch (JSONException e) {
            // do nothing
        }
        // A body that is not a JSON object leaves jsonObject null and is reported as a parse
        // failure instead of being thrown.
        if (jsonObject == null) {
            return AuthClient.Result.createErrorResult(
                    GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode());
        }

        String error = jsonObject.optString("error", "");
        // optString returns "" when the key is missing, so only a present, non-empty error counts.
        // It is checked before open_id, so a body with both is still an error.
        if (!TextUtils.isEmpty(error)) {
            return AuthClient.Result.createErrorResult(
                    ResponseErrorMapping.getError(error).getCode());
        }

        // open_id marks a token reply. A JSONException raised while AuthToken reads the fields is
        // caught here and reported as a parse failure.
        if (jsonObject.has("open_id")) {
            try {
                return AuthClient.Result.createTokenResult(
                        AuthToken.parseExchangeResponse(platformId, jsonObject));
            } catch (JSONException e) {
                return AuthClient.Result.createErrorResult(
                        GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode());
            }
        }

        // Unknown response from server
        return AuthClient.Result.createErrorResult(
                GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode());
    }
}
