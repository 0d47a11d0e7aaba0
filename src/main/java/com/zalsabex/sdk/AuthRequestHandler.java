package com.zalsabex.sdk;

import android.content.Intent;

/** One way of logging in, run by an AuthClient: it starts the login and takes its activity result. */
abstract class AuthRequestHandler {
    protected AuthClient client;

    AuthRequestHandler(AuthClient client) {
        this.client = client;
    }

    /** False when this handler cannot serve the request; the client then tries the next one. */
    abstract boolean startAuth(AuthClient.AuthClientRequest request);

    /** True when the result was this handler's. */
    abstract boolean onActivityResult(int requestCode, int resultCode, Intent data, AuthClient.AuthClientRequest request);
}
