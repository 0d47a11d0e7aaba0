package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to an event pricing request: its status only.
 */
public class EventPricingResp extends BaseResp {
    public static EventPricingResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final EventPricingResp resp = new EventPricingResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
