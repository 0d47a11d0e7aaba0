/*
 * onCreate reads the extras, sets the orientation, builds the WebView with the JS bridge and loads
 * the URL. onNewIntent evaluates later scripts, and onDestroy reports the close and tears the view
 * down. mWebView being null marks both an activity that never built its view and one already
 * destroyed. Each later step checks it.
 */
package com.tencent.gcloud.msdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

/**
 * The in-app page that WebViewManager opens: shows the URL with the extras it writes, runs callJS
 * payloads on the page, and reports what the page posts and its closing to the observer and
 * sequence id given in the extras. The page posts through window.msdkWebView.postMessage(json).
 */
public class WebViewActivity extends Activity {
    /**
     * The page must call this exact name, as window.msdkWebView.postMessage.
     */
    static final String JS_INTERFACE_NAME = "msdkWebView";

    private WebView mWebView;
    private int mObserverID;
    private String mSeqID;
    private boolean mBackDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(WebViewManager.EXTRA_KEY_URL);
        if (IT.isEmpty(url)) {
            // Started by callJS with no page open: nothing to run the script on.
            MSDKLog.e("WebViewActivity started without a url, closing");
            finish();
            return;
        }
        // Without the extra, results go to observer id 0.
        mObserverID = intent.getIntExtra(WebViewManager.EXTRA_KEY_OBSERVER_ID, 0);
        mSeqID = intent.getStringExtra(WebViewManager.EXTRA_KEY_SEQ_ID);
        // A missing or non-JSON config extra makes configFlag false, so back is enabled by
        // default.
        mBackDisabled = configFlag(intent, WebViewManager.CONFIG_KEY_BACK_DISABLE);
        // An absent extra and any unknown value both fall to the sensor-driven orientation.
        switch (intent.getIntExtra(WebViewManager.EXTRA_KEY_SCREEN, WebViewManager.SCREEN_DIRECTION_SENSOR)) {
            case WebViewManager.SCREEN_DIRECTION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case WebViewManager.SCREEN_DIRECTION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

        mWebView = new WebView(this);
        // The extra carries the color digits without the "#" that is prefixed here.
        mWebView.setBackgroundColor(WebViewManager.parseColor(
                "#" + intent.getStringExtra(WebViewManager.EXTRA_KEY_LOADING_COLOR), "#010C0F"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        String userAgent = intent.getStringExtra(WebViewManager.EXTRA_USER_AGENT);
        if (userAgent != null) {
            // The extra is appended straight onto the default agent with no separator, so it must
            // bring its own leading space.
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + userAgent);
        }
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The bridge is added before loadUrl because an interface only appears to pages loaded
        // after it is registered.
        mWebView.addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    /** callJS reaches the open page here: WebViewManager starts this activity again with it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String js = intent.getStringExtra(WebViewManager.EXTRA_KEY_CALLJS_CONFIG);
        // mWebView is null when this activity finished for lack of a URL or was already destroyed,
        // so the script is dropped.
        if (mWebView != null && IT.isNonEmpty(js)) {
            // JSONObject.quote turns the payload into a quoted JavaScript string literal, so a"b
            // becomes "a\"b" and cannot end the call early. The page must define msdkCallJs, and
            // the null callback ignores the script's result.
            mWebView.evaluateJavascript("msdkCallJs(" + JSONObject.quote(js) + ")", null);
        }
    }

    @Override
    public void onBackPressed() {
        // With back disabled, the back key neither walks page history nor closes the page.
        if (mBackDisabled) {
            return;
        }
        // Back first walks the page history, and only on the first page does it close the
        // activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The null check makes the close report happen once, and never for an activity that
            // finished for lack of a URL. The report is sent before the view is destroyed.
            report(new MSDKRet(WebViewManager.MSG_A2S_WEBVIEW_CLOSED, 0));
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Every result goes through the plug-in sink with the observer and sequence id read in
     * onCreate, which are 0 and null if onCreate returned early.
     */
    private void report(MSDKRet ret) {
        IT.onPluginRetCallback(mObserverID, ret, mSeqID);
    }

    /**
     * Any failure, including a null extra or a key that is not a boolean, reads as false.
     */
    private static boolean configFlag(Intent intent, String key) {
        try {
            return new JSONObject(intent.getStringExtra(WebViewManager.EXTRA_KEY_WEBVIEW_CONFIG)).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /** What the page posts goes to the observer; a share result with isToastShow is also shown. */
    private class JsBridge {
        /**
         * WebView calls JavascriptInterface methods on a background thread, not the UI thread, so
         * report runs off the main thread.
         */
        @JavascriptInterface
        public void postMessage(String json) {
            MSDKLog.d("page message : " + json);
            // Each post is reported with code 0 and the page's raw JSON in extraJson.
            MSDKRet ret = new MSDKRet(WebViewManager.MSG_A2S_JS_RETURN, 0);
            ret.extraJson = json;
            report(ret);
            // The share callback also runs only when the channel value is non-empty and the toast
            // value reads "true". A JSON boolean true also reads as "true" through getJsonString.
            if (IT.isNonEmpty(IT.getJsonString(json, WebViewManager.KEY_JS_CHANNEL))
                    && "true".equals(IT.getJsonString(json, WebViewManager.KEY_JS_TOAST))) {
                WebViewManager.getInstance().onShareCallback(json);
            }
        }
    }
}
