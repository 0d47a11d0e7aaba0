/*
 * Parses the server's answer on whether a Google Play SKU may be bought. It pairs the eligibility
 * flag, reason and total limit with the SKU's own currency code. It then fills the inherited error
 * and result status from the same JSON object.
 */
package com.zalsabex.sdk.networking.model;

import com.android.billingclient.api.SkuDetails;
import com.zalsabex.sdk.helper.TaskUtil;

import org.json.JSONObject;

public class PaymentEligibility extends BaseResp {
    /**
     * Reason values named for comparison against the reason field; parse itself never checks them.
     */
    public static final String ERROR_REASON_CURRENCY_BAN = "local_currency_ban";
    public static final String ERROR_REASON_TOPUP_EXCEEDED = "topup_limit_exceeded";

    public final boolean eligible;
    public final String reason;
    public final double totalLimitInLocalCurrency;
    public final String localCurrencyCode;

    public PaymentEligibility(boolean eligible, String reason, double totalLimitInLocalCurrency, String localCurrencyCode) {
        this.eligible = eligible;
        this.reason = reason;
        this.totalLimitInLocalCurrency = totalLimitInLocalCurrency;
        this.localCurrencyCode = localCurrencyCode;
    }

    public static PaymentEligibility parse(String json, SkuDetails skuDetails) throws Exception {
        return TaskUtil.parseJson(() -> {
            final JSONObject obj = new JSONObject(json);
            // Missing keys default to not eligible, an empty reason and a limit of 0. The currency
            // code comes from skuDetails, not from the JSON.
            final boolean eligibility = obj.optBoolean("eligibility", false);
            final String eligibilityReason = obj.optString("eligibility_reason", "");
            final double totalLimitLocal = obj.optDouble("total_limit_in_local_currency", 0);
            final PaymentEligibility resp = new PaymentEligibility(eligibility, eligibilityReason, totalLimitLocal, skuDetails.getPriceCurrencyCode());
            resp.populateStatusCode(obj);
            return resp;
        });
    }
}
