/*
 * Holds the key names and constants shared with WebViewActivity through Intent extras, and starts
 * that activity. openUrl either passes the URL to ShareManager.shareToBrowser or builds one Intent
 * that carries the URL, the screen type, values read from extraJson, colour and alpha settings, a
 * config JSON string from getWebViewConfig and a user-agent suffix. callJS starts the same
 * activity again with only a JSON string under EXTRA_KEY_CALLJS_CONFIG. onShareCallback parses a
 * result JSON into MSDKRet and shows a toast on the UI thread. The single instance lives in
 * sInstance and is created on first use.
 */
package com.tencent.gcloud.msdk.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.webview.MSDKWebViewReqInfo;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager {
    /**
     * Created lazily by getInstance and reused afterwards; the constructor is private, so this is
     * the only instance.
     */
    private static WebViewManager sInstance;

    private WebViewManager() {
        MSDKLog.d("init");
    }

    /**
     * The check-and-assign runs without a lock, so the first call creates the instance and every
     * later call returns it.
     */
    public static WebViewManager getInstance() {
        if (null == sInstance) {
            sInstance = new WebViewManager();
        }
        // Runs on every call, not only on the first one that creates the instance.
        IT.reportPlugin("5.36.000", "TBS", "4.3.0.442", null, null);
        return sInstance;
    }

    //webview的key值
    public static final String WX_APP_ID = "WECHAT_APP_ID";
    /**
     * This key and the two around it are read in openUrl only to build the user-agent suffix.
     */
    public static final String QQ_APP_ID = "QQ_APP_ID";
    public static final String MSDK_GAME_ID = "MSDK_GAME_ID";

    //用于判断是否是WebView模式
    public static final String MSDK_WEBVIEW_MODE_FLAG = "MSDK_WEBVIEW_MODE";

    //-----------------接入方可配置的key-------------------

    //页面加载背景色 RGB格式，例如：010C0F
    public static final String LOADING_BACKGROUND_COLOR = "WEBVIEW_LOADING_BACKGROUND_COLOR";

    //标题栏背景色
    public static final String TITLE_BAR_BACKGROUND_COLOR = "WEBVIEW_TITLE_BAR_BACKGROUND_COLOR";
    //标题栏背景色默认值
    public static final String TITLE_BAR_BACKGROUND_COLOR_DEFAULT = "#333333";


    //标题栏透明度，用百分比来定义，例如：50
    public static final String TITLE_BAR_ALPHA = "WEBVIEW_TITLE_BAR_ALPHA";

    //底部导航条背景色
    public static final String TOOL_BAR_BACKGROUND_COLOR = "WEBVIEW_TOOL_BAR_BACKGROUND_COLOR";
    //底部导航条背景色默认值
    public static final String TOOL_BAR_BACKGROUND_COLOR_DEFAULT = "#333333";


    //底部导航条透明度，用百分比来定义，例如：50
    public static final String TOOL_BAR_ALPHA = "WEBVIEW_TOOL_BAR_ALPHA";

    //-------------------自动从现有值转换的key------------------

    //x5内核是否关闭
    public static final String CONFIG_KEY_X5_CLOSE = "WEBVIEW_X5_CLOSE_ANDROID";

    //x5内核是否上报
    public static final String CONFIG_KEY_X5_UPLOAD = "WEBVIEW_X5_UPLOAD_ANDROID";

    //用户竖屏时，导航栏是否可隐藏
    public static final String CONFIG_KEY_PORTRAIT_BAR = "WEBVIEW_PORTRAIT_BAR_HIDEABLE";

    //用户横屏时，导航栏是否可隐藏
    public static final String CONFIG_KEY_LANDSCAPE_BAR = "WEBVIEW_LANDSCAPE_BAR_HIDEABLE";

    //是否以全屏方式打开
    public static final String CONFIG_KEY_IS_FULLSCREEN = "WEBVIEW_IS_FULLSCREEN";

    //用户分享渠道定义
    public static final String CONFIG_KEY_SHARE_CHANNEL = "WEBVIEW_SHARE_CHANNEL";

    //在extraJson中设置的值
    public static final String CONFIG_KEY_BACK_DISABLE = "CONFIG_KEY_BACK_DISABLE";

    //-----------------------------------------------------------------------------------------------------

    //ExtraJson中自定义的参数
    //传入jsonObject的key MSDK_KEY_PORT
    public static final String MSDK_KEY_PORT = "port";
    //传入jsonObject的toast是否显示的key
    public static final String KEY_JS_TOAST = "isToastShow";
    //传入jsonObject的来源渠道key
    public static final String KEY_JS_CHANNEL = "channel";
    //传入jsonObject的是否全屏
    public static final String KEY_JS_FULLSCREEN = "isFullScreen";


    //屏幕方向定义
    public static final int SCREEN_DIRECTION_SENSOR = 1;
    public static final int SCREEN_DIRECTION_PORTRAIT = 2;
    public static final int SCREEN_DIRECTION_LANDSCAPE = 3;

    // 屏幕方向
    public static final String EXTRA_KEY_SCREEN = "webview_screen";

    //url地址
    public static final String EXTRA_KEY_URL = "webview_url";

    //ua信息
    public static final String EXTRA_USER_AGENT = "user_agent";

    //传入webview的配置json串
    public static final String EXTRA_KEY_WEBVIEW_CONFIG = "webview_config";

    //用于交给JS观察者的唯一ID
    public static final String EXTRA_KEY_OBSERVER_ID = "webview_key_observer_id";

    /**
     * Carries the extraJson value of MSDK_KEY_SEQ_ID as a string, while the observer id is read as
     * an int.
     */
    public static final String EXTRA_KEY_SEQ_ID = "webview_key_seq_id";

    //页面背景颜色
    public static final String EXTRA_KEY_LOADING_COLOR = "webview_key_loading_color";

    //标题背景颜色
    public static final String EXTRA_KEY_TIELE_BAR_COLOR = "webview_key_title_bar_color";

    //标题透明度
    public static final String EXTRA_KEY_TIELE_BAR_ALPHA = "webview_key_title_bar_alpha";

    //底部导航栏背景颜色
    public static final String EXTRA_KEY_TOOL_BAR_COLOR = "webview_key_tool_bar_color";

    //底部导航栏透明度
    public static final String EXTRA_KEY_TOOL_BAR_ALPHA = "webview_key_tool_bar_alpha";

    /**
     * Set only by callJS, which puts the caller's raw JSON string here and no other extra.
     */
    public static final String EXTRA_KEY_CALLJS_CONFIG = "webview_calljs";

    //消息key
    public static final String IPC_WEBVIEW_MSG = "ipc_webview_msg";

    public static final String IPC_WEBVIEW_MSG_TYPE = "ipc_webview_msg_type";

    protected static final String KEY_JS_DATA = "jsonData";

    public static final String KEY_JS_IMGDATA = "imgData";

    protected static final String KEY_JS_SCREEN_ORIENTATION = "screenOrientation";

    protected static final String KEY_JAVA_TO_JS_MSG = "java_to_js_msg";

    public static final String EXTRA_KEY_FROM_KEY = "from_key";

    public static final int EXTRA_KEY_FROM_JS = 1;

    public static final int EXTRA_KEY_FROM_NATIVE = 2;

    protected static final int MSG_S2A_JAVA_CALL_JS = 30;

    protected static final int MSG_A2S_CAPTCHA = 420;

    protected static final int MSG_A2S_JS_RETURN = 23;

    protected static final int MSG_A2S_WEBVIEW_CLOSED = 21;

    protected static final int MSG_A2S_RECEIVE_MESSENGER = 22;

    /**
     * Never reaches WebViewActivity without an Activity from MSDKPlatform, and the browser path
     * ends before any extra is built.
     */
    public void openUrl(MSDKWebViewReqInfo req) {
        MSDKLog.d("openUrl with url: " + req.url + " screenType: " + req.screenType + " isBrowser: " + req.isBrowser + " isX5Close: " + req.isX5Close + " isFullScreen: " + req.isFullScreen + " isUseURLEncode: " + req.isUseURLEncode + " extraJson: " + req.extraJson);

        // The Activity is both the Intent's context and the caller of startActivity, so without it
        // nothing can be launched; returning here also skips the reportLog call at the end.
        if (MSDKPlatform.getActivity() == null) {
            MSDKLog.e("Must execute USDKPlatform.initialize() first !!!");
            return;
        }

        // The browser path ends here, so no config JSON or user agent is built and reportLog is
        // not called.
        if (req.isBrowser) {
            ShareManager.shareToBrowser(MSDKPlatform.getActivity().getApplicationContext(),req.url);
            return;
        }

        Intent intent = new Intent(MSDKPlatform.getActivity(), WebViewActivity.class);


        intent.putExtra(EXTRA_KEY_URL, req.url);        //加载的url
        intent.putExtra(EXTRA_KEY_SCREEN, req.screenType);        //横竖屏
        // Both extraJson values are read by name from the same string; the observer id goes in as
        // an int, the seq id and mode as strings.
        intent.putExtra(EXTRA_KEY_OBSERVER_ID, IT.getJsonInt(req.extraJson, "MSDK_KEY_OBSERVER_ID"));


        intent.putExtra(EXTRA_KEY_SEQ_ID, IT.getJsonString(req.extraJson, "MSDK_KEY_SEQ_ID"));
        intent.putExtra(MSDK_WEBVIEW_MODE_FLAG, IT.getJsonString(req.extraJson, "MSDK_WEBVIEW_MODE"));


        //----------------用户可以自定义的配置项--------------------------

        //页面背景颜色
        intent.putExtra(EXTRA_KEY_LOADING_COLOR, IT.getConfig(LOADING_BACKGROUND_COLOR, "010C0F"));

        //标题背景颜色
        intent.putExtra(EXTRA_KEY_TIELE_BAR_COLOR, IT.getConfig(TITLE_BAR_BACKGROUND_COLOR, "333333"));

        //标题透明度
        intent.putExtra(EXTRA_KEY_TIELE_BAR_ALPHA, IT.getConfig(TITLE_BAR_ALPHA, 100));

        //底部工具条背景颜色
        intent.putExtra(EXTRA_KEY_TOOL_BAR_COLOR, IT.getConfig(TOOL_BAR_BACKGROUND_COLOR, "333333"));

        //底部工具条透明度
        intent.putExtra(EXTRA_KEY_TOOL_BAR_ALPHA, IT.getConfig(TOOL_BAR_ALPHA, 100));


        //------------------------------------------------------------

        //----------------自动从当前配置转换而来的配置项---------------------

        //传入webview的配置json串
        intent.putExtra(EXTRA_KEY_WEBVIEW_CONFIG, getWebViewConfig(req));

        // Builds space-separated name/value tokens that start with a leading space, e.g. "
        // MSDK/5.36.000 mQQAppId/<value> mWXAppId/<value> mGameId/<value>", then the device id
        // token.
        String uAgent = " MSDK/" + "5.36.000";
        uAgent = uAgent + " mQQAppId/" + IT.getConfig(QQ_APP_ID, "");
        uAgent = uAgent + " mWXAppId/" + IT.getConfig(WX_APP_ID, "");
        uAgent = uAgent + " mGameId/" + IT.getConfig(MSDK_GAME_ID, "");
        // The device id token is added only when an Activity is available, because its application
        // context is passed to getAndroidId.
        if (MSDKPlatform.getActivity() != null) {
            uAgent = uAgent + " MSDKdeviceId/" + IT.getAndroidId(MSDKPlatform.getActivity().getApplicationContext());
        }
        intent.putExtra(EXTRA_USER_AGENT, uAgent);

        // A missing WebViewActivity registration only produces a log line; the method goes on and
        // still reports the openUrl log below.
        try {
            MSDKPlatform.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            MSDKLog.d("can't start WebViewActivity，Make sure you have register \"WebViewActivity\"");
        }

        // Runs whether or not startActivity succeeded, so a report here does not show that the
        // page opened.
        String param = "{\"method\":\"openUrl\"}";
        IT.reportLog("webview", null, param);
    }

    /**
     * An empty or null JSON string is rejected before any Intent is built.
     */
    public void callJS(String jsonJsPara) {
        if(!IT.isNonEmpty(jsonJsPara)){
            MSDKLog.e("jsonJsPara is null, return");
            return;
        }
        MSDKLog.d("jsonJsPara = " + jsonJsPara);
        // The Intent names the same activity class as openUrl but carries only the JS call JSON,
        // with no URL or layout settings.
        Intent intent = new Intent(MSDKPlatform.getActivity(), WebViewActivity.class);
        intent.putExtra(EXTRA_KEY_CALLJS_CONFIG, jsonJsPara);
        try {
            MSDKPlatform.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            MSDKLog.d("can't start WebViewActivity，Make sure you have register \"WebViewActivity\"");
        }
    }

    /**
     * A string that does not parse as MSDKRet leaves webViewRet null, and then no toast is shown.
     */
    public void onShareCallback(String webViewResult) {
        MSDKRet webViewRet = null;

        try {
            webViewRet = new MSDKRet(webViewResult);
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }

        MSDKLog.d("onResult webViewResult = " + webViewResult);

        // The anonymous Runnable can only capture final or effectively final locals, and
        // webViewRet is assigned twice, so these copies are needed.
        final MSDKRet finalWebViewResult = webViewRet;
        final Activity activity = MSDKPlatform.getActivity();
        if (finalWebViewResult == null) {
            MSDKLog.e("webViewResult is not a result json, no toast");
        } else if (activity != null) {
            // runOnUiThread makes the toast run on the main thread whatever thread delivers the
            // callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager.showToast(activity.getApplicationContext(), finalWebViewResult.retCode);
                }
            });
        } else {
            MSDKLog.e("MSDKPlatform.getActivity() return null");
        }

    }



    /**
     * 获取传入webview Activity的config json串
     *
     * @return config json串
     */
    private String getWebViewConfig(MSDKWebViewReqInfo req) {

        // The seven config keys are set first and then overridden in a fixed order: the request's
        // full-screen flag, then the back-disable value in extraJson.
        JSONObject configJson = new JSONObject();
        try {
            //x5内核设置，默认为关
            configJson.put(CONFIG_KEY_X5_CLOSE, IT.getConfig(CONFIG_KEY_X5_CLOSE, true));

            //x5内核上报设置，默认为true
            configJson.put(CONFIG_KEY_X5_UPLOAD, IT.getConfig(CONFIG_KEY_X5_UPLOAD, true));

            //用户竖屏时，导航栏是否可隐藏，默认为false
            configJson.put(CONFIG_KEY_PORTRAIT_BAR, IT.getConfig(CONFIG_KEY_PORTRAIT_BAR, false));

            //用户横屏时，导航栏是否可隐藏，默认为false
            configJson.put(CONFIG_KEY_LANDSCAPE_BAR, IT.getConfig(CONFIG_KEY_LANDSCAPE_BAR, false));

            //是否以全屏方式打开，默认为false
            configJson.put(CONFIG_KEY_IS_FULLSCREEN, IT.getConfig(CONFIG_KEY_IS_FULLSCREEN, false));

            //用户分享渠道定义，默认为空
            configJson.put(CONFIG_KEY_SHARE_CHANNEL, IT.getConfig(CONFIG_KEY_SHARE_CHANNEL, ""));

            //是否禁用back键，默认为false，可被extraJson中的值覆盖
            configJson.put(CONFIG_KEY_BACK_DISABLE, IT.getConfig(CONFIG_KEY_BACK_DISABLE, false));

            // Can only turn full screen on; with isFullScreen false the configured value stays, so
            // config true and request false still gives true.
            if (req.isFullScreen) {
                configJson.put(CONFIG_KEY_IS_FULLSCREEN, true);
            }

            // If extraJson is not valid JSON, the constructor throws and the catch below keeps the
            // seven values already set, so the config string is still complete.
            if (!IT.isEmpty(req.extraJson)) {
                JSONObject extraJson = new JSONObject(req.extraJson);
                // Only CONFIG_KEY_BACK_DISABLE is taken from extraJson; getBoolean accepts
                // true/false or the strings "true"/"false", and any other value throws into the
                // catch, keeping the configured default.
                if (extraJson.has(CONFIG_KEY_BACK_DISABLE)) {
                    configJson.put(CONFIG_KEY_BACK_DISABLE, extraJson.getBoolean(CONFIG_KEY_BACK_DISABLE));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configJson.toString();
    }

    /**
     * A null or empty color falls back to defaultColor, so parseColor(null, "#333333") returns
     * opaque 0xFF333333.
     */
    public static int parseColor(String color, String defaultColor) {

        if (color == null || color.isEmpty()) {
            color = defaultColor;
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot read; that is logged
        // and the method falls through to a transparent result (0).
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            MSDKLog.d(e.getMessage());
        }

        //正常不要走到这
        return Color.TRANSPARENT;
    }

}
