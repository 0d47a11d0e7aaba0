package com.zalsabex.sdk;

/** Where a login session stands. */
public enum SessionStatus {
    CREATED,
    OPENING,
    TOKEN_AVAILABLE,
    CLOSED,
    CLOSED_WITH_ERROR;

    public boolean isError() {
        return this == CLOSED_WITH_ERROR;
    }
}
