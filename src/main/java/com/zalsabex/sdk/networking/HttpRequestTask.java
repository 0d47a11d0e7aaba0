package com.zalsabex.sdk.networking;

import bolts.Task;

import com.google.gson.Gson;
import com.zalsabex.sdk.helper.Helper;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** One request to the SDK's servers, through SimpleNetworkClient. */
public class HttpRequestTask {
    public static final Gson GLOBAL_GSON = new Gson();

    public enum RequestType { GET, POST }

    public interface StringCallback {
        void onResultObtained(String result);
    }

    public interface JSONObjectCallback {
        void onCompleted(JSONObject result);
    }

    private final RequestType requestType;
    private final Map<String, String> params;
    private String signatureKey;

    public HttpRequestTask(RequestType requestType, Map<String, String> params) {
        this.requestType = requestType;
        this.params = params;
    }

    /** Signs the request with the key (see SimpleNetworkClient). */
    public HttpRequestTask setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
        return this;
    }

    /** The body, or null when the call fails. Blocks. */
    public String executeStringSync(String url) {
        return SimpleNetworkClient.getInstance().execute(requestType, url, null, params, signatureKey,
                SimpleNetworkClient.RequestBodyFormat.FORM, false, false);
    }

    /** Runs in the background; the callback gets the body (or null) on the UI thread. */
    public void executeParallel(final String url, final StringCallback callback) {
        Task.callInBackground(() -> executeStringSync(url)).continueWith(task -> {
            callback.onResultObtained(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** ignoreResponseCode: the body is returned even with an HTTP error status. */
    public static String httpRequest(RequestType type, String url, Map<String, String> params,
                                     boolean enableDataDome, boolean ignoreResponseCode) {
        return SimpleNetworkClient.getInstance().execute(type, url, null, params, null,
                SimpleNetworkClient.RequestBodyFormat.FORM, enableDataDome, ignoreResponseCode);
    }

    /**
     * The response as JSON; a failed call throws NETWORK_CONNECTION_EXCEPTION. A server-time request
     * also sends the device time ("timestamp", epoch seconds).
     */
    public static JSONObject performNetworkRequest(RequestType type, String url, Map<String, String> params,
                                                   boolean isServerTimeRequest) throws Exception {
        Map<String, String> sent = new HashMap<>(params);
        if (isServerTimeRequest) {
            sent.put("timestamp", String.valueOf(Helper.getTimeNow()));
        }
        String response = httpRequest(type, url, sent, false, false);
        if (response == null) {
            throw new GGException(GGErrorCode.NETWORK_CONNECTION_EXCEPTION);
        }
        return new JSONObject(response);
    }
}
