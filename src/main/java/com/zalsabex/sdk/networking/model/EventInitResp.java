package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to a pay-event init: its status only.
 */
public class EventInitResp extends BaseResp {
    public static EventInitResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final EventInitResp resp = new EventInitResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
