/*
 * Holds the status fields that response models share. populateStatusCode reads a JSON object's
 * "error" string and "result" integer. It turns the error text into a GGErrorCode value by
 * substring matching and keeps the text itself as errorMessage. Subclasses such as
 * PaymentEligibility build their own fields and then call populateStatusCode on the same object.
 * isSuccessful and isFailure depend only on errorCode, so before that call they compare against
 * Java's default of zero. toGGErrorCode maps a stored integer back to its enum constant.
 */
package com.zalsabex.sdk.networking.model;

import android.text.TextUtils;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.networking.ResultCode;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.Serializable;
import java.util.Arrays;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

public class BaseResp implements Serializable {
    protected int errorCode;
    /**
     * The server's "result" integer, or the ERR_PARSE code when the key is absent or cannot be
     * read as a number.
     */
    protected int resultCode;
    protected String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isFailure() {
        return errorCode != GGErrorCode.SUCCESS.getCode();
    }

    public boolean isSuccessful() {
        return errorCode == GGErrorCode.SUCCESS.getCode();
    }

    int parseResultCode(JSONObject object) {
        return object.optInt("result", ResultCode.ERR_PARSE.getCode());
    }

    /**
     * Substring checks run in order and the first match wins. Null, or any text without "error"
     * or "ssl_failure", counts as success. A value containing "error" that matches no known key
     * becomes UNKNOWN_ERROR. errorMessage is never null.
     */
    int parseErrorCode(String error) {
        errorMessage = TextUtils.isEmpty(error) ? "" : error;
        if (error == null) {
            return GGErrorCode.SUCCESS.getCode();
        }

        if (!error.contains("error") && !error.contains("ssl_failure")) {
            return GGErrorCode.SUCCESS.getCode();
        }
        if (error.contains("error_params")) {
            return GGErrorCode.ERROR_IN_PARAMS.getCode();
        }
        if (error.contains("error_scope")) {
            return GGErrorCode.GOP_ERROR_SCOPE.getCode();
        }
        if (error.contains("server_error")) {
            return GGErrorCode.GOP_ERROR_SERVER.getCode();
        }
        if (error.contains("error_token")) {
            // Besides returning GOP_ERROR_TOKEN, a token error clears the stored login token, so
            // parsing a response can change the session.
            GGLoginSession.removeInvalidToken();
            return GGErrorCode.GOP_ERROR_TOKEN.getCode();
        }
        // Because the earlier checks win, "server_error ssl_failure" maps to GOP_ERROR_SERVER,
        // while "ssl_failure" alone lands here.
        if (error.contains("ssl_failure")) {
            return GGErrorCode.NETWORK_CONNECTION_EXCEPTION.getCode();
        }

        return GGErrorCode.UNKNOWN_ERROR.getCode();
    }

    public void populateStatusCode(JSONObject jsonObject) {
        String errorStr = jsonObject.optString("error");
        // optString returns "" for a missing key, and mapping that to null sends it down
        // parseErrorCode's null branch.
        if (errorStr.isEmpty()) {
            errorStr = null;
        }

        this.errorCode = parseErrorCode(errorStr);
        this.resultCode = parseResultCode(jsonObject);
    }

    /**
     * Scans the GGErrorCode constants in declaration order and returns the first one whose code
     * equals the argument. A code that matches none falls back to UNKNOWN_ERROR rather than null.
     */
    public static GGErrorCode toGGErrorCode(int code) {
        final GGErrorCode ggErrorCode = CollectionsKt.firstOrNull(
                Arrays.asList(GGErrorCode.values()),
                v -> v.getCode() == code
        );
        if (ggErrorCode != null) {
            return ggErrorCode;
        } else {
            return GGErrorCode.UNKNOWN_ERROR;
        }
    }
}
