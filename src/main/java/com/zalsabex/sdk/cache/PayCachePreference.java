package com.zalsabex.sdk.cache;

import android.content.Context;

import com.zalsabex.sdk.GGPlatform;
import com.ixtefen.pay.android.data.UserTransactionInfo;

/**
 * The local price a player saw for a SKU in a region, kept for the purchase commit.
 */
public class PayCachePreference extends BBBaseSharedPreference {
    private static final String PREFERENCE_NAME = "com.zalsabex.sdk.pay";

    @Override
    protected Context getApplicationContext() {
        return GGPlatform.getApplicationContext();
    }

    @Override
    protected String getUserProfileName() {
        return PREFERENCE_NAME;
    }

    /**
     * An unknown SKU gives the region with no currency and a price of -1.
     */
    public static UserTransactionInfo getTransactionInfo(String userRegion, String skuId) {
        final PayCachePreference cache = new PayCachePreference();
        final String key = userRegion + "|" + skuId;
        return new UserTransactionInfo(userRegion,
                cache.getString(key + "|currency", ""),
                cache.getFloat(key + "|amount", -1f));
    }
}
