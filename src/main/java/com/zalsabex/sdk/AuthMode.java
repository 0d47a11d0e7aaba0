package com.zalsabex.sdk;

/** How a session logs in; LEGACY_ENABLED lets it reuse a token stored by an earlier version. */
public enum AuthMode {
    DEFAULT,
    LEGACY_ENABLED
}
