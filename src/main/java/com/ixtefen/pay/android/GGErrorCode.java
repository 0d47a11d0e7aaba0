/*
 * Describes each failure the SDK reports as a constant holding a numeric code and a string value.
 * getErrorFromCode maps a number back to its constant, and getErrorStringFromCode goes one step
 * further to the string. The numbers run 0 to 40 with no gaps or repeats, so each number matches
 * at most one constant.
 */
package com.ixtefen.pay.android;

/**
 * Error codes of the account and payment SDK. Each has a numeric code (SUCCESS is 0) and the
 * string the SDK reports for it.
 */
public enum GGErrorCode {
    /**
     * The string values do not always follow the constant name: ERROR_IN_PARAMS reports
     * "error_params", and ACCOUNT_SECURITY_ALREADY_SWAPPED reports "account_already_swapped".
     */
    SUCCESS(0, "success"),
    ERROR(1, "error"),
    UNKNOWN_ERROR(2, "unknown_error"),
    USER_CANCELLED(3, "user_cancelled"),
    NETWORK_EXCEPTION(4, "network_exception"),
    NETWORK_CONNECTION_EXCEPTION(5, "network_connection_exception"),
    NETWORK_RESPONSE_PARSE_FAIL(6, "network_response_parse_fail"),
    ERROR_IN_PARAMS(7, "error_params"),
    SESSION_NOT_INITIALIZED(8, "session_not_initialized"),
    LOGIN_FAILED(9, "login_failed"),
    ACCESS_TOKEN_EXCHANGE_FAILED(10, "access_token_exchange_failed"),
    ACCESS_TOKEN_INVALID_GRANT(11, "invalid_grant"),
    REFRESH_TOKEN_FAILED(12, "refresh_token_failed"),
    REQUEST_ID_MISMATCH(13, "request_id_mismatch"),
    ERROR_TOKEN_SESSION(14, "error_token_session"),
    GOP_ERROR_TOKEN(15, "error_token"),
    GOP_ERROR_SCOPE(16, "error_scope"),
    GOP_ERROR_SERVER(17, "server_error"),
    ERROR_LOGIN_FAIL_LIMIT(18, "error_login_fail_limit"),
    EMAIL_BLOCKED(19, "error_email_blocked"),
    APP_NOT_INSTALLED(20, "app_not_installed"),
    APP_NOT_CONFIGURED(21, "app_not_configured"),
    UNSUPPORTED_API(22, "unsupported_api"),
    JAVASCRIPT_ERROR(23, "javascript_error"),
    BINDING_INFO_NOT_FOUND(24, "binding_info_not_found"),
    INVALID_VERIFIER_TOKEN(25, "invalid_verifier_token"),
    INVALID_IDENTITY_TOKEN(26, "invalid_identity_token"),
    ONGOING_REQUEST_EXISTS(27, "ongoing_request_exists"),
    ACCOUNT_SECURITY_ALREADY_SWAPPED(28, "account_already_swapped"),
    ACCOUNT_SECURITY_NOT_SWAPPED(29, "account_not_swapped"),
    INVALID_REGION(30, "invalid_region"),
    USER_BOUND(31, "user_bound"),
    UNMATCHED_PASSWORD(32, "unmatched_password"),
    INVALID_MOBILE_NUMBER(33, "invalid_mobile_number"),
    MOBILE_OR_EMAIL_USED(34, "mobile_or_email_used"),
    CREATE_REQUEST_FAILED(35, "create_request_failed"),
    SEND_OTP_FAILED(36, "send_otp_failed"),
    DELETE_REQUEST_FAILED(37, "delete_request_failed"),
    REQUEST_EXCEEDS_LIMIT(38, "request_exceeds_limit"),
    UNMATCHED_MOBILE_OR_EMAIL(39, "unmatched_mobile_or_email"),
    VERIFY_OTP_FAILED(40, "verify_otp_failed");

    /**
     * Each constant has its own value, so a numeric lookup can stop at the first match.
     */
    private final int code;
    private final String stringValue;

    GGErrorCode(int code, String stringValue) {
        this.code = code;
        this.stringValue = stringValue;
    }

    public int getCode() {
        return code;
    }

    public String getStringValue() {
        return stringValue;
    }

    /** A code that matches no constant gives UNKNOWN_ERROR. */
    public static GGErrorCode getErrorFromCode(int code) {
        // The lookup is a linear scan over all 41 constants in declaration order, which is cheap
        // at this size.
        for (GGErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // UNKNOWN_ERROR is also a real constant with code 2, so getErrorFromCode(2) and
        // getErrorFromCode(99) return the same value.
        return UNKNOWN_ERROR;
    }

    /**
     * Example: code 6 resolves to NETWORK_RESPONSE_PARSE_FAIL and gives
     * "network_response_parse_fail", while code 99 falls back to UNKNOWN_ERROR and gives
     * "unknown_error".
     */
    public static String getErrorStringFromCode(int code) {
        return getErrorFromCode(code).getStringValue();
    }
}
