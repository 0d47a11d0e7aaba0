package com.ixtefen.pay.android;

import android.app.Activity;

import bolts.Task;

import com.zalsabex.sdk.networking.model.BaseResp;
import com.zalsabex.sdk.networking.model.ChannelsResp;
import com.zalsabex.sdk.networking.service.BillingService;
import com.ixtefen.pay.android.data.GGPayment;
import com.ixtefen.pay.android.exception.GGException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment entry of the account SDK: what the pay server offers to the buyer of a payment
 * request.
 */
public class GGAndroidPaymentPlatform {

    public interface GGPaymentOptionsCallback {
        /**
         * Runs on the UI thread. channels is never null: on error it is empty and error tells why.
         */
        void onResultObtained(List<GGPayment.PaymentChannel> channels, Exception error);
    }

    /**
     * Asks the pay server for the channels and denominations offered to the payment's buyer on its
     * server and role, in its locale.
     */
    public static void getPaymentChannelList(Activity activity, GGPayment payment, GGPaymentOptionsCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", payment.getAppId());
        params.put("open_id", payment.getBuyerId());
        params.put("access_token", payment.getToken());
        params.put("platform", String.valueOf(payment.getPlatform()));
        params.put("client_type", "2");
        params.put("app_server_id", String.valueOf(payment.getAppServerId()));
        params.put("app_role_id", String.valueOf(payment.getRoleId()));
        if (payment.getLocale() != null) {
            params.put("locale", payment.getLocale().toString());
        }
        BillingService.getProductItems(activity, new GGPayRequest(payment), params).continueWith(task -> {
            final ChannelsResp resp = task.getResult();
            if (task.isFaulted()) {
                callback.onResultObtained(new ArrayList<>(), task.getError());
            } else if (resp == null || resp.getChannels() == null) {
                final GGErrorCode code = resp == null || resp.isSuccessful() ? GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL
                        : BaseResp.toGGErrorCode(resp.getErrorCode());
                callback.onResultObtained(new ArrayList<>(), new GGException(code));
            } else {
                callback.onResultObtained(resp.getChannels(), null);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
