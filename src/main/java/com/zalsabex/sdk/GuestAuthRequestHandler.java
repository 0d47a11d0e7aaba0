/*
 * Signs in as the device's guest account in one or two server round trips. startAuth reads the
 * stored uid and password. If either is missing, it registers a new account with a freshly
 * generated password, stores the pair and then requests a token; otherwise it requests the token
 * straight away. Each branch of both response callbacks ends in client.notifyListener, with either
 * a token result or an error built by onError.
 */
package com.zalsabex.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.zalsabex.sdk.cache.AccountManagerHelper;
import com.zalsabex.sdk.cache.PersistentCache;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.data.GuestAccountRegInfo;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.ResponseErrorMapping;
import com.zalsabex.sdk.networking.model.RegisterGuestResponse;
import com.zalsabex.sdk.networking.service.AuthService;
import com.zalsabex.sdk.request.ResponseType;
import com.ixtefen.pay.android.GGErrorCode;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Guest login: the device's guest account (registered on first use, with a random password kept
 * in PersistentCache) is granted a token.
 */
class GuestAuthRequestHandler extends AuthRequestHandler {

    GuestAuthRequestHandler(AuthClient client) {
        super(client);
    }

    @Override
    boolean startAuth(AuthClient.AuthClientRequest request) {
        // A null request gets false and no listener call; true only means the flow has started,
        // and the result arrives later through the listener.
        if (request == null) {
            return false;
        }
        String uid = PersistentCache.getInstance().getGuestUID();
        String password = PersistentCache.getInstance().getGuestPassword();
        // Both values are needed: a uid without its password, or the reverse, leads to a new
        // registration, which overwrites the stored pair.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(password)) {
            register(request);
        } else {
            grant(uid, password, request);
        }
        return true;
    }

    private void register(final AuthClient.AuthClientRequest request) {
        // The 16 random bytes become a 32-character lowercase hex password with two digits per
        // byte; for example, byte -1 formats as "ff" and byte 10 as "0a".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        // Held final so the callback stores exactly the password it registered with.
        final String password = hex.toString();
        AuthService.registerGuest(new GuestAccountRegInfo(password), response -> {
            if (response == null) {
                onError("", GGErrorCode.NETWORK_CONNECTION_EXCEPTION);
                return;
            }
            RegisterGuestResponse parsed;
            try {
                parsed = HttpRequestTask.GLOBAL_GSON.fromJson(response, RegisterGuestResponse.class);
            } catch (RuntimeException e) {
                parsed = null;
            }
            // Checks run in order: unreadable body, then server error string, then missing uid;
            // only a response that passes all three is stored and used.
            if (parsed == null) {
                onError("", GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL);
            } else if (!TextUtils.isEmpty(parsed.getError())) {
                onError(parsed.getError(), ResponseErrorMapping.getError(parsed.getError()));
            } else if (TextUtils.isEmpty(parsed.getUid())) {
                onError("", GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL);
            } else {
                // The pair is saved before the grant, so a failed grant keeps the account, and the
                // next startAuth skips registration.
                PersistentCache.getInstance().putGuestInfo(parsed.getUid(), password);
                // The migration copy accepts only a numeric uid; a non-numeric one is just logged,
                // and login goes on with the PersistentCache copy alone.
                try {
                    AccountManagerHelper.getInstance().putGuestInfo(parsed.getUid(), password);
                } catch (NumberFormatException e) {
                    BBLogger.e(e);
                }
                grant(parsed.getUid(), password, request);
            }
        });
    }

    private void grant(String uid, String password, AuthClient.AuthClientRequest request) {
        AuthService.grantGuestToken(uid, password, ResponseType.TOKEN, request.getApplicationId(), response -> {
            if (response == null) {
                onError("", GGErrorCode.NETWORK_CONNECTION_EXCEPTION);
                return;
            }
            // A missing code reads as -1, so only an explicit 0 counts as success; a failure with
            // no error string maps to the generic server error.
            if (response.optInt("code", -1) != 0) {
                String error = response.optString("error", "");
                onError(error, TextUtils.isEmpty(error) ? GGErrorCode.GOP_ERROR_SERVER : ResponseErrorMapping.getError(error));
                return;
            }
            JSONObject data = response.optJSONObject("data");
            // Any exception while building the token from data is reported as a parse failure
            // instead of escaping the callback.
            try {
                client.notifyListener(AuthClient.Result.createTokenResult(
                        AuthToken.parseExchangeResponse(GGLoginSession.SessionProvider.GUEST.getValue(), data)));
            } catch (Exception e) {
                onError("", GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL);
            }
        });
    }

    /**
     * Passes the raw server error string along with the code's string and numeric forms.
     */
    private void onError(String error, GGErrorCode code) {
        client.notifyListener(AuthClient.Result.createErrorResult(error, code.getStringValue(), code.getCode()));
    }

    /** The guest login opens no screen. */
    @Override
    boolean onActivityResult(int requestCode, int resultCode, Intent data, AuthClient.AuthClientRequest request) {
        return false;
    }
}
