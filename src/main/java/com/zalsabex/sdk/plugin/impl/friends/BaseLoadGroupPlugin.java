package com.zalsabex.sdk.plugin.impl.friends;

import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.plugin.GGPlugin;
import com.ixtefen.pay.android.GGErrorCode;

import org.json.JSONObject;

/**
 * Base of the friend plug-ins, which only call the friend service and start no activity.
 */
public abstract class BaseLoadGroupPlugin<A, R> extends GGPlugin<A, R> {

    /**
     * The code of the answer's "error" field; an answer without one is a success.
     */
    protected GGErrorCode getResponseCode(JSONObject response) {
        GGErrorCode code = Helper.convertErrorCode(response.optString("error", null));
        return code == null ? GGErrorCode.SUCCESS : code;
    }
}
