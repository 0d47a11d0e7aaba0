package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to an app-items request: its status only.
 */
public class AppItemsResp extends BaseResp {
    public static AppItemsResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final AppItemsResp resp = new AppItemsResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
