package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

/**
 * The pay server's answer to a store purchase commit: its status only.
 */
public class CommitResp extends BaseResp {
    public static CommitResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final CommitResp resp = new CommitResp();
            resp.populateStatusCode(new JSONObject(json));
            return resp;
        });
    }
}
