/*
 * Starts the email login screen for a request and turns what comes back into a notification on the
 * client. startAuth launches EmailAuthActivity through the client's launcher, with the request as
 * an extra and its request code. onActivityResult checks the request code and the auth id before
 * mapping the result code to a Result.
 */
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.sdk.helper.BBLogger;
import com.ixtefen.pay.android.GGErrorCode;

public class EmailAuthRequestHandler extends AuthRequestHandler {

    protected EmailAuthRequestHandler(AuthClient client) {
        super(client);
    }

    @Override
    boolean startAuth(AuthClient.AuthClientRequest request) {
        // A null request is not started, and the method returns false.
        if (request == null) {
            return false;
        }

        BBLogger.d("start email auth");
        Intent intent = new Intent();
        intent.setClass(client.getActivityLauncher().getContext(), EmailAuthActivity.class);
        intent.putExtra(EmailAuthActivity.REQUEST_INFO_INTENT_KEY, request);
        client.getActivityLauncher().startActivityForResult(intent, request.getRequestCode());
        return true;
    }

    @Override
    boolean onActivityResult(int requestCode, int resultCode, Intent data, AuthClient.AuthClientRequest request) {
        // A result for another request code is left unclaimed by returning false.
        if (requestCode != request.getRequestCode()) {
            return false;
        }

        // The returned request must carry the same auth id as the client's current pending
        // request; otherwise REQUEST_ID_MISMATCH is reported.
        if (!client.getPendingRequest().getAuthId().equals(request.getAuthId())) {
            onResult(AuthClient.Result.createErrorResult(GGErrorCode.REQUEST_ID_MISMATCH.getCode()));
            return true;
        }

        // Back press, close and a host that cannot be reached arrive as RESULT_CANCELED and are
        // reported as USER_CANCELLED; the screen's errors come as RESULT_OK with their result.
        AuthClient.Result result = resultCode == Activity.RESULT_CANCELED
                ? AuthClient.Result.createErrorResult(GGErrorCode.USER_CANCELLED.getCode())
                : resultCode == Activity.RESULT_OK
                ? (AuthClient.Result) data.getSerializableExtra(EmailAuthActivity.RESULT_INTENT_KEY)
                : AuthClient.Result.createErrorResult(GGErrorCode.UNKNOWN_ERROR.getCode());
        onResult(result);
        return true;
    }

    private void onResult(AuthClient.Result result) {
        // A null result, such as RESULT_OK without the result extra, is not reported; the client's
        // tryHandler is called instead.
        if (result != null) {
            BBLogger.d(result.toString());
            client.notifyListener(result);
        } else {
            client.tryHandler();
        }
    }
}
