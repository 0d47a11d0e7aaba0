/*
 * Turns a store SKU and the client's payment request into the string parameters of an eligibility
 * check. The server and role come from the wrapped GGPayment, and the item, currency and price
 * come from the SKU.
 */
package com.ixtefen.pay.android.data;

import com.android.billingclient.api.SkuDetails;
import com.ixtefen.pay.android.GGPayRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the eligibility check run before a store purchase of one SKU.
 */
public class PaymentEligibilityReqParams {
    public static Map<String, String> buildParams(String token, String openId, int platform, String clientTransactionId,
                                                  Integer currency, SkuDetails skuDetails, GGPayRequest request) {
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("open_id", openId);
        params.put("platform", String.valueOf(platform));
        params.put("client_type", "2");
        params.put("client_transaction_id", clientTransactionId);
        // Takes the server and role from the original client payment, not from the caller's
        // arguments.
        params.put("app_server_id", String.valueOf(request.getClientPaymentRequest().getAppServerId()));
        params.put("app_role_id", String.valueOf(request.getClientPaymentRequest().getRoleId()));
        params.put("item_id", skuDetails.getSku());
        params.put("local_currency", skuDetails.getPriceCurrencyCode());
        // The store gives prices in millionths, so 1990000 becomes "1.99" and 5000000 becomes
        // "5.0".
        params.put("local_currency_amount", String.valueOf(skuDetails.getPriceAmountMicros() / 1_000_000d));
        // currency is optional; when it is null the key is left out.
        if (currency != null) {
            params.put("currency", String.valueOf(currency));
        }
        return params;
    }
}
