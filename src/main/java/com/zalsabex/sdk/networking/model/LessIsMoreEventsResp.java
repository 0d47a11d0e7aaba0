package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to an event config request: its status only.
 */
public class LessIsMoreEventsResp extends BaseResp {
    public static LessIsMoreEventsResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final LessIsMoreEventsResp resp = new LessIsMoreEventsResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
