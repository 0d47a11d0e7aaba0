/*
 * Parses the pay server's rebate-options JSON into status fields and a list of RebateOptionItem;
 * TaskUtil.parseJson rethrows any parse failure as NETWORK_RESPONSE_PARSE_FAIL.
 */
package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;
import com.ixtefen.pay.android.ndk.RebateOptionItem;

import java.util.List;

import org.json.JSONObject;

/**
 * The pay server's rebate options. getRebates is null when the answer holds no "rebates" array.
 */
public class RebatesResp extends BaseResp {
    private List<RebateOptionItem> rebates;

    public List<RebateOptionItem> getRebates() {
        return rebates;
    }

    public static RebatesResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final JSONObject obj = new JSONObject(json);
            final RebatesResp resp = new RebatesResp();
            resp.populateStatusCode(obj);
            // An absent or non-array "rebates" leaves the list null; unlike ChannelsResp, the list
            // is parsed even when the status reports an error.
            if (obj.optJSONArray("rebates") != null) {
                resp.rebates = RebateOptionItem.parseList(obj.optJSONArray("rebates"));
            }
            return resp;
        });
    }
}
