package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to a pay-event cancel: its status only.
 */
public class EventCancelResp extends BaseResp {
    public static EventCancelResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final EventCancelResp resp = new EventCancelResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
