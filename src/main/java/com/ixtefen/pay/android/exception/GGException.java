/*
 * An exception that carries an error code, along with a message and an extra detail that both
 * always exist.
 */
package com.ixtefen.pay.android.exception;

import com.ixtefen.pay.android.GGErrorCode;

/** An SDK failure with its error code, an optional message and an optional extra detail. */
public class GGException extends Exception {
    private final GGErrorCode errorCode;
    private final String extraMessage;

    public GGException(GGErrorCode errorCode) {
        // The message defaults to the code's string value, for example
        // "network_response_parse_fail".
        this(errorCode, errorCode.getStringValue());
    }

    public GGException(GGErrorCode errorCode, String message) {
        // The extra detail defaults to "" rather than null, so getExtraMessage needs no null
        // check.
        this(errorCode, message, "");
    }

    public GGException(GGErrorCode errorCode, String message, String extraMessage) {
        super(message);
        this.errorCode = errorCode;
        this.extraMessage = extraMessage;
    }

    public GGErrorCode getErrorCode() {
        return errorCode;
    }

    public String getExtraMessage() {
        return extraMessage;
    }
}
