/*
 * Gson model for the token-recall reply, adding a tokens list to BaseResponse's fields; the list
 * defaults to an immutable empty list when the key is absent.
 */
package com.zalsabex.sdk.networking.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RecallTokenResponse extends BaseResponse {
    @SerializedName("tokens")
    private List<RecallToken> tokens = Collections.emptyList();

    public List<RecallToken> getTokens() {
        return tokens;
    }
}
