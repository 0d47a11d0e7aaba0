/*
 * Translates error strings from server responses into GGErrorCode values through one static lookup
 * table, filled once when the class loads.
 */
package com.zalsabex.sdk.networking;

import com.ixtefen.pay.android.GGErrorCode;

import java.util.HashMap;
import java.util.Map;

/** Maps the server's "error" strings to SDK error codes; an unknown string is UNKNOWN_ERROR. */
public final class ResponseErrorMapping {
    private static final Map<String, GGErrorCode> ERRORS = new HashMap<>();

    static {
        // Each code's own string value first maps to that code, so the server may send SDK code
        // strings directly.
        for (GGErrorCode code : GGErrorCode.values()) {
            ERRORS.put(code.getStringValue(), code);
        }
        // The aliases are put after the loop, so an alias that equals some code's string value
        // replaces that entry.
        ERRORS.put("invalid_request", GGErrorCode.ERROR_IN_PARAMS);
        ERRORS.put("invalid_client", GGErrorCode.APP_NOT_CONFIGURED);
        ERRORS.put("invalid_code", GGErrorCode.ACCESS_TOKEN_EXCHANGE_FAILED);
        ERRORS.put("invalid_token", GGErrorCode.GOP_ERROR_TOKEN);
        ERRORS.put("invalid_signature", GGErrorCode.ERROR_IN_PARAMS);
        ERRORS.put("access_denied", GGErrorCode.USER_CANCELLED);
    }

    private ResponseErrorMapping() {
    }

    public static GGErrorCode getError(String serverError) {
        // A null string is never looked up and falls through to UNKNOWN_ERROR; e.g.
        // "invalid_client" gives APP_NOT_CONFIGURED, "foo" gives UNKNOWN_ERROR.
        GGErrorCode code = serverError == null ? null : ERRORS.get(serverError);
        return code == null ? GGErrorCode.UNKNOWN_ERROR : code;
    }
}
