/*
 * Builds a request body from the caller's task params plus package name, network type, device
 * model, OS release and a Unix timestamp in seconds. The context and netaccesstype are read from
 * the TransceiverManager singleton at call time.
 */
package com.belmeno.tgpatask.transceivertool.json;

import android.content.Context;
import android.os.Build;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发往服务端的请求体：任务参数加上设备与网络信息
 */
public class CustomPipeReq {
    private final HashMap<String, String> param;

    public CustomPipeReq(HashMap<String, String> param) {
        // Keeps the map reference, so changes made to it before generatePostParam show up in the
        // body.
        this.param = param;
    }

    /**
     * 生成失败时返回null
     */
    public String generatePostParam() {
        try {
            Context context = TransceiverManager.getInstance().getAppContext();
            JSONObject json = new JSONObject();
            json.put("param", new JSONObject(param));
            // Needs init to have stored the context; any exception in this block is logged and
            // gives null.
            json.put("packageName", context.getPackageName());
            // If refreshNetworkInfo has not run, the value is null and org.json's put leaves the
            // key out.
            json.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            // Seconds, not milliseconds; for example, 12345678 ms becomes 12345.
            json.put("timestamp", System.currentTimeMillis() / 1000);
            return json.toString();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("generatePostParam failed:%s", e.toString()));
            return null;
        }
    }
}
