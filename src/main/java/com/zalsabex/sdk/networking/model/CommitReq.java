/*
 * Builds the form parameters for committing a Google Play purchase to the server. These are the
 * session credentials when a session exists, the game server and role ids, and the purchase's
 * original JSON, quantity and signature. It also adds the local price details cached for the
 * purchase's first SKU.
 */
package com.zalsabex.sdk.networking.model;

import com.android.billingclient.api.Purchase;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.cache.PayCachePreference;
import com.ixtefen.pay.android.data.UserTransactionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommitReq extends BaseReq {
    public static Map<String, String> toParams(Purchase purchase, int serverId, int roleId, String userRegion) {
        final Map<String, String> req = new HashMap<>();
        final GGLoginSession session = GGLoginSession.getCurrentSession();
        // With no current session, both access_token and open_id are left out. A session without a
        // token still sends open_id.
        if (session != null) {
            if (session.getTokenValue() != null) {
                req.put("access_token", session.getTokenValue().getAuthToken());
            }
            req.put("open_id", session.getOpenId());
        }

        req.put("client_type", String.valueOf(2));
        req.put("app_server_id", String.valueOf(serverId));
        req.put("app_role_id", String.valueOf(roleId));
        req.put("purchase_data", purchase.getOriginalJson());
        req.put("quantity", String.valueOf(purchase.getQuantity()));
        req.put("data_signature", purchase.getSignature());
        req.put("flag", "1");

        final ArrayList<String> skus = purchase.getSkus();
        // Only the first SKU is used to look up the cached region, currency and price. A purchase
        // with no SKUs sends none of these keys.
        if (!skus.isEmpty()) {
            final String skuId = skus.get(0);
            final UserTransactionInfo txInfo = PayCachePreference.getTransactionInfo(userRegion, skuId);
            req.put("user_region", txInfo.region);
            req.put("display_local_currency", txInfo.currency);
            // A negative cached amount leaves display_local_currency_amount out while still
            // sending region and currency.
            if (txInfo.priceAmount >= 0) {
                req.put("display_local_currency_amount", String.valueOf(txInfo.priceAmount));
            }
        }

        return req;
    }
}
