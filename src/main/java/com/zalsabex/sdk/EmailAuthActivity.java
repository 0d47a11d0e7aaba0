/*
 * Runs an email login inside a WebView and returns its outcome to the calling activity. onCreate
 * reads the serialized request from the launching intent, derives the custom-scheme redirect URL,
 * builds the query for the email OAuth page and loads it. The WebViewClient intercepts navigations
 * to that redirect: a "code=" part is exchanged for a token on a background Bolts task, and an
 * "error=" part ends in cancellation or failure. Token and failure results are posted back to the
 * UI thread and end in onResult, which caches any token in the matching login session and finishes
 * with the result as an extra.
 */
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bolts.Task;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.LocaleHelper;
import com.zalsabex.sdk.helper.StringUtils;
import com.zalsabex.sdk.networking.HttpParam;
import com.zalsabex.sdk.networking.WebViewExtsKt;
import com.zalsabex.sdk.networking.service.AuthService;
import com.ixtefen.msdk.R;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;

public class EmailAuthActivity extends Activity {
    /**
     * Key of the extra carrying the serialized AuthClientRequest; RESULT_INTENT_KEY carries the
     * AuthClient.Result sent back.
     */
    protected static final String REQUEST_INFO_INTENT_KEY = "email_request_info";
    protected static final String RESULT_INTENT_KEY = "email_auth_result";

    /**
     * Set in onCreate from the intent and read later for the app id, key, login scenario and
     * request code.
     */
    private AuthClient.AuthClientRequest pendingRequest;
    private WebView mWebView;
    private String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msdk_email_auth_activity);
        findViewById(R.id.tv_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.tv_close).setOnClickListener(view -> finish());
        mWebView = findViewById(R.id.wv_email_auth);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Removing cache and cookies means the login page starts with no stored web session.
        mWebView.clearCache(true);
        CookieManager.getInstance().removeAllCookie();

        // The default email login label is used when the platform gives an empty or null title.
        if (TextUtils.isEmpty(GGPlatform.getGarenaLoginTitle())) {
            setTitle(R.string.zalsabex_sdk_label_email_login);
        } else {
            setTitle(GGPlatform.getGarenaLoginTitle());
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AuthClient.Result result = AuthClient.Result.createErrorResult(
                    GGErrorCode.ACCESS_TOKEN_EXCHANGE_FAILED.getCode());
                EmailAuthActivity.this.onResult(result);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for a matching URL stops the WebView from trying to open the
                // custom scheme itself.
                if (url.contains(redirectUrl)) {
                    int pos = url.indexOf("code=");
                    if (pos != -1) {
                        final String code = url.substring(pos + "code=".length());
                        BBLogger.i("web code received");
                        // The token exchange is blocking network work, so it runs on a background
                        // thread.
                        Task.callInBackground(() -> {
                            onAuthSuccess(code);
                            return null;
                        }).continueWith(task -> {
                            // A token exchange that throws still ends the screen with an error.
                            if (task.isFaulted()) {
                                onAuthFailed(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode());
                            }
                            return null;
                        });
                    } else {
                        pos = url.indexOf("error=");
                        // A redirect with neither a code nor an error is reported as
                        // UNKNOWN_ERROR.
                        if (pos == -1) {
                            Task.callInBackground(() -> {
                                onAuthFailed(GGErrorCode.UNKNOWN_ERROR.getCode());
                                return null;
                            });
                        } else {
                            String error = url.substring(pos + "error=".length());
                            // Only an exact "access_denied" after "error=" counts as a user
                            // cancel; any other value is a failure.
                            if (error.equals("access_denied")) { //user canceled auth
                                onAuthCancelled();
                            } else {
                                onAuthFailed(GGErrorCode.UNKNOWN_ERROR.getCode());
                            }
                            return true;
                        }
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        String appId;
        try {
            // A missing extra makes pendingRequest null, and the resulting NullPointerException
            // finishes the activity without calling setResult.
            pendingRequest = (AuthClient.AuthClientRequest) getIntent()
                    .getSerializableExtra(REQUEST_INFO_INTENT_KEY);
            appId = pendingRequest.getApplicationId();
            redirectUrl = "gop" + pendingRequest.getApplicationId() + "://auth/";
        } catch (NullPointerException e) {
            BBLogger.e(e);
            this.finish();
            return;
        }

        List<HttpParam> httpParams = new ArrayList<>();
        Locale locale = LocaleHelper.getDefaultLocale(getApplicationContext());
        httpParams.add(new HttpParam("app_id", appId));
        httpParams.add(new HttpParam("redirect_uri", redirectUrl));
        httpParams.add(new HttpParam("locale", LocaleHelper.getLocaleStringForServer(locale)));
        httpParams.add(new HttpParam("source", String.valueOf(GGPlatform.getChannelSource())));

        // The content parameter is sent only when the configured value differs from the NULL
        // sentinel.
        if (!Objects.equals(SDKConstants.getEmailLoginContent(), SDKConstants.EMAIL_LOGIN_CONTENT.NULL)) {
            httpParams.add(new HttpParam("content", SDKConstants.getEmailLoginContent()));
        }

        if (GGLoginSession.requestExchangeNoGrant(pendingRequest)) {
            httpParams.add(new HttpParam("create_grant", "false"));
            httpParams.add(new HttpParam("grant", "true"));
        }

        httpParams.add(new HttpParam("login_scenario", pendingRequest.getLoginScenario()));
        try {
            // The page URL is the email OAuth base plus the encoded parameters; if loading reports
            // false the activity closes without a result.
            WebViewExtsKt.loadUrlWithAutoSwitch(mWebView, SDKConstants.getEmailOAuthUrl() + StringUtils.httpParamsToString(httpParams),
                    isLoaded -> {
                if (!isLoaded) {
                    EmailAuthActivity.this.finish();
                }
                return null;
            });
        } catch (UnsupportedEncodingException e) {
            BBLogger.e(e);
            finish();
        }
    }

    private AuthClient.Result requestUserToken(String code, AuthClient.AuthClientRequest request) throws JSONException {
        // This uses the same redirectUrl that was sent as redirect_uri, plus the EMAIL session
        // provider value.
        return AuthService.exchangeGarenaTokenSync(code, redirectUrl, request.getApplicationId(), request.getApplicationKey(),
                request.getLoginScenario(), GGLoginSession.SessionProvider.EMAIL.getValue());
    }

    /**
     * This runs on the background task; a JSONException propagates so the continuation reports
     * NETWORK_RESPONSE_PARSE_FAIL.
     */
    private void onAuthSuccess(final String code) throws JSONException {
        BBLogger.i("onAuthSuccess-user code received");

        final AuthClient.Result result = requestUserToken(code, pendingRequest);
        // Posting through the WebView moves delivery to the UI thread before the activity is
        // finished.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    private void onAuthCancelled() {
        // Cancellation returns no data and skips onResult, so no session cache is touched.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onAuthFailed(final int errCode) {
        BBLogger.i("onAuthFailed-failed");

        final AuthClient.Result result = AuthClient.Result.createErrorResult(errCode);
        // Because delivery goes through post, this can be called from the background task or the
        // main thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    private void onResult(AuthClient.Result result) {
        // A token is cached only when the session found by the request's code exists.
        if (result != null && result.token != null) {
            GGLoginSession currentSession = GGLoginSession.getCurrentSession();
            GGLoginSession session = GGLoginSession.retrieveSessionByRequestCode(pendingRequest.getRequestCode(), currentSession);
            if (session != null) {
                session.getCache().putToken(result.token);
            }
        }

        Intent data = new Intent();
        data.putExtra(RESULT_INTENT_KEY, result);
        // Errors are also returned with RESULT_OK, so the caller must inspect the Result to tell
        // success from failure.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
