/*
 * Request body that serializes the parent's JSON and adds the open id, OS type, platform API level
 * and SDK version.
 */
package com.tencent.gsdk;

import android.os.Build;

import org.json.JSONObject;

class JsonRequestBody extends JsonStore {
    public int osType = 1;
    public int platformApi = Build.VERSION.SDK_INT;
    public String version = "1.1.16";
    public String openId;

    public JsonRequestBody(String openId) {
        this.openId = openId;
    }

    @Override
    public String serialize() {
        try {
            // Expects super.serialize() to return JSON object text. Anything else, or a failing
            // put, ends in the catch and returns an empty string.
            JSONObject object = new JSONObject(super.serialize());
            object.put("openid", openId);
            object.put("os", osType);
            object.put("platapi", platformApi);
            object.put("version", version);
            return object.toString();
        } catch (Exception e) {
            GsdkLog.debug("Convert request body to json failed", e);
        }

        return "";
    }
}
