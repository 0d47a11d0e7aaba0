/*
 * Wraps the SDK's billing server endpoints as asynchronous Bolts tasks. Each request is built from
 * a parameter map as a GET or POST HttpRequestTask, signed with the current login session's
 * application key, and run synchronously on a background thread. A continuation on the background
 * executor then turns the response string into a typed response object. A faulted request or a
 * null body becomes a bare IOException that faults the returned Task. getProductItems also
 * branches on the API version and the client request's rebate id, and for rebate id -1 makes a
 * second, rebate-options request to rename denominations before the channels are filtered.
 */
package com.zalsabex.sdk.networking.service;

import static com.zalsabex.sdk.networking.HttpRequestTask.RequestType.GET;
import static com.zalsabex.sdk.networking.HttpRequestTask.RequestType.POST;

import android.content.Context;

import bolts.Task;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.model.AppItemsResp;
import com.zalsabex.sdk.networking.model.ChannelsResp;
import com.zalsabex.sdk.networking.model.CommitReq;
import com.zalsabex.sdk.networking.model.CommitResp;
import com.zalsabex.sdk.networking.model.EventCancelResp;
import com.zalsabex.sdk.networking.model.EventInitResp;
import com.zalsabex.sdk.networking.model.EventPricingResp;
import com.zalsabex.sdk.networking.model.LessIsMoreEventsResp;
import com.zalsabex.sdk.networking.model.PaymentEligibility;
import com.zalsabex.sdk.networking.model.RebatesResp;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.GGPayRequest;
import com.ixtefen.pay.android.data.GGPayment;
import com.ixtefen.pay.android.data.GGRebateOptionsRequest;
import com.ixtefen.pay.android.data.PaymentEligibilityReqParams;
import com.ixtefen.pay.android.helper.NetworkUtils;
import com.ixtefen.pay.android.ndk.RebateOptionItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingService {
    /**
     * Unlike the other public methods, this returns no Task; the POST result goes only to the
     * given callback, through executeParallel rather than executeStringSync.
     */
    public static void redeemRebateCard(HttpRequestTask.StringCallback callback, Map<String, String> params) {
        new HttpRequestTask(HttpRequestTask.RequestType.POST, params).setSignatureKey(getSignatureKey()).executeParallel(SDKConstants.getRedeemURL(), callback);
    }

    public static Task<CommitResp> commitGooglePayment(final Context context, final Purchase purchase,
                                                       final int appServerId, final int appRoleId, final String userRegion) {
        // The params are built on the caller's thread before the background hop, so an exception
        // from CommitReq.toParams reaches the caller directly instead of faulting the returned
        // Task.
        final Map<String, String> params = CommitReq.toParams(purchase, appServerId, appRoleId, userRegion);
        // continueWith runs whether or not the request succeeded, which is why the continuation
        // checks for a fault itself before parsing.
        return Task.callInBackground(
                        () -> new HttpRequestTask(HttpRequestTask.RequestType.POST, params)
                                .setSignatureKey(getSignatureKey())
                                .executeStringSync(SDKConstants.getGoogleCommitPayUrl())).continueWith(task -> {
                    // Callers see an IOException with no message in place of the original error or
                    // null body; throwing inside continueWith is what marks the returned Task as
                    // faulted.
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    // Parsing runs on Task.BACKGROUND_EXECUTOR, not the caller's thread, so the
                    // response object is produced off the thread that called this method.
                    return CommitResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);

    }

    public static Task<PaymentEligibility> checkPaymentEligibility(final AuthToken authToken,
                                                                   final String clientTransactionId,
                                                                   final SkuDetails skuDetails,
                                                                   final GGPayRequest request,
                                                                   final Integer currency) {
        // There is no continuation here: any exception from building params, the request or
        // parsing faults the Task directly. A null authToken therefore shows up as a faulted Task
        // rather than a synchronous exception.
        return Task.callInBackground(() -> {

            Map<String, String> params = PaymentEligibilityReqParams.buildParams(
                    authToken.getAuthToken(),
                    authToken.getOpenId(),
                    authToken.getMainPlatform(),
                    clientTransactionId, currency, skuDetails, request);
            // The response string goes to PaymentEligibility.parse without the null check that the
            // other methods apply.
            final String responseStr = new HttpRequestTask(GET, params)
                            .setSignatureKey(getSignatureKey())
                            .executeStringSync(SDKConstants.getGooglePayEligibilityUrl());
            // skuDetails is passed to the parser as well as the request, so the parsed eligibility
            // can be tied to the same SKU that was sent.
            return PaymentEligibility.parse(responseStr, skuDetails);
        });
    }

    /**
     * GET to the payment-items URL, following the same fetch, fault-check and parse pattern as
     * commitGooglePayment.
     */
    public static Task<AppItemsResp> getPaymentAppItems(Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getPaymentItems());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return AppItemsResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * GET to the rebate-options URL. getProductItems also calls this URL directly for its rebate
     * id -1 lookup, but it does that inline rather than through this method.
     */
    public static Task<RebatesResp> getPaymentRebates(Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getRebateOptionsUrl());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return RebatesResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Plain channel fetch: the parsed ChannelsResp is returned unfiltered, unlike the version-2
     * path of getProductItems.
     */
    public static Task<ChannelsResp> getPaymentChannels(Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getChannelsGetUrl());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return ChannelsResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * POST to the event-cancel URL with the given map sent as its parameters.
     */
    public static Task<EventCancelResp> payEventCancel(Map<String, String> empty) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(POST, empty)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getPayEventCancel());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return EventCancelResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * POST to the event-init URL; the flow is the same as payEventCancel, with a different
     * endpoint and response type.
     */
    public static Task<EventInitResp> payEventInit(Map<String, String> params) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(POST, params)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getPayEventInit());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return EventInitResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * GET to the event-pricing URL, parsed into EventPricingResp.
     */
    public static Task<EventPricingResp> getEventPricing(Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getEventPricing());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return EventPricingResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * GET to the event-config URL; its response is parsed as LessIsMoreEventsResp.
     */
    public static Task<LessIsMoreEventsResp> getLessIsMoreEvents(Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getEventConfig());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return LessIsMoreEventsResp.parse(task.getResult());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Every request calls this from its background lambda, so the key is read from whichever
     * session is current when the request runs, not when the method was called.
     */
    private static String getSignatureKey() {
        return GGLoginSession.getCurrentSession().getApplicationKey();
    }

    /**
     * Version-1 channel fetch. parseV1 receives the client request's rebate id, and the result
     * skips the rebate-name lookup and the channel filtering done on the version-2 path.
     */
    private static Task<ChannelsResp> getProductItemsV1(final GGPayRequest ggPayRequest, Map<String, String> requestParams) {
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, requestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getChannelsGetUrlV1());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    return ChannelsResp.parseV1(task.getResult(), ggPayRequest.getClientPaymentRequest().getRebateId());
                },
                Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Only an API version of exactly 1 takes the V1 path; any other value uses the version-2 URL
     * below. The context is used only to build the parameters for the rebate-options request.
     */
    public static Task<ChannelsResp> getProductItems(Context context, final GGPayRequest ggPayRequest, Map<String, String> paymentRequestParams) {
        if (ggPayRequest.getClientPaymentRequest().getApiVersion() == 1) {
            return getProductItemsV1(ggPayRequest, paymentRequestParams);
        }
        return Task.callInBackground(() -> {
            return new HttpRequestTask(GET, paymentRequestParams)
                    .setSignatureKey(getSignatureKey())
                    .executeStringSync(SDKConstants.getChannelsGetUrl());
        }).continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null) {
                        throw new IOException();
                    }
                    ChannelsResp result = ChannelsResp.parse(task.getResult());
                    // A non-success error code returns the parsed response untouched, with no
                    // channel filtering.
                    if (result.getErrorCode() != GGErrorCode.SUCCESS.getCode()) {
                        return result;
                    } else {
                        long rebateId = ggPayRequest.getClientPaymentRequest().getRebateId();
                        // A rebate id of 0 selects filterNormalPaymentChannelList; every other
                        // value uses filterChannels.
                        if (rebateId == 0) {
                            result.setChannels(NetworkUtils.filterNormalPaymentChannelList(result.getChannels()));
                            return result;
                        } else if (rebateId == -1) {
                            // -1 means item names are looked up from the rebate options of each denomination

                            List<GGPayment.PaymentChannel> paymentChannels = result.getChannels();
                            // A null channel list completes the Task with a null result rather
                            // than faulting it, so callers must check for null.
                            if (paymentChannels == null) {
                                return null;
                            } else {
                                // Collects every nonzero denomination rebate id across all
                                // channels, keeping duplicates; for example, two channels each
                                // with a denomination of rebate id 7 yield [7, 7].
                                List<Long> itemRebateIds = new ArrayList<>();

                                for (GGPayment.PaymentChannel paymentChannel : paymentChannels) {
                                    for (GGPayment.Denomination denomination : paymentChannel.getItems()) {
                                        if (denomination.getRebateId() != 0) {
                                            itemRebateIds.add(denomination.getRebateId());
                                        }
                                    }
                                }

                                // When no denomination has a rebate id, the second request is
                                // skipped and the channels are only filtered.
                                if (itemRebateIds.isEmpty()) {
                                    result.setChannels(NetworkUtils.filterChannels(result.getChannels()));
                                    return result;
                                }

                                // The rebate-options request takes its identity from the current
                                // session and its server, role and locale from the client payment
                                // request.
                                final GGRebateOptionsRequest rebateOptionsRequest = new GGRebateOptionsRequest.GGRebateOptionsRequestBuilder()
                                        .setAppId(GGPlatform.getAppId())
                                        .setOpenId(GGLoginSession.getCurrentSession().getOpenId())
                                        .setPlatform(GGLoginSession.getCurrentSession().getPlatform())
                                        .setToken(GGLoginSession.getCurrentSession().getTokenValue().getAuthToken())
                                        .setServerId(ggPayRequest.getClientPaymentRequest().getAppServerId())
                                        .setRoleId(ggPayRequest.getClientPaymentRequest().getRoleId())
                                        .setRebateIds(itemRebateIds)
                                        .setLocale(ggPayRequest.getClientPaymentRequest().getLocale())
                                        .Build();

                                // This second request runs synchronously inside the continuation,
                                // on the background executor, so the Task completes only after
                                // both round trips.
                                HttpRequestTask httpRequestTask = new HttpRequestTask(GET, rebateOptionsRequest.getParams(context));
                                httpRequestTask.setSignatureKey(getSignatureKey());
                                final String responseStr = httpRequestTask.executeStringSync(SDKConstants.getRebateOptionsUrl());
                                final RebatesResp rebateResponse = RebatesResp.parse(responseStr);
                                List<RebateOptionItem> rebateItems = rebateResponse.getRebates();
                                // A missing rebate list also yields a null result, even though the
                                // channel request succeeded.
                                if (rebateItems == null) {
                                    return null;
                                }

                                // Each denomination takes the name of every matching option in
                                // turn, so the last match wins: for rebate id 7 with options
                                // [(7,"A"), (7,"B")] the name ends as "B". Denominations with
                                // rebate id 0 or no match keep their names.
                                for (GGPayment.PaymentChannel paymentChannel : paymentChannels) {
                                    for (GGPayment.Denomination denomination : paymentChannel.getItems()) {
                                        for (RebateOptionItem rebateOptionItem : rebateItems) {
                                            if (rebateOptionItem.rebateId == denomination.getRebateId()) {
                                                denomination.setName(rebateOptionItem.name);
                                            }
                                        }
                                    }
                                }
                                // Filtering runs after renaming, on the same channel objects that
                                // were renamed.
                                result.setChannels(NetworkUtils.filterChannels(paymentChannels));
                                return result;
                            }
                        } else {
                            // Any other rebate id, such as 5 or -2, only filters the channels,
                            // with no name lookup.
                            result.setChannels(NetworkUtils.filterChannels(result.getChannels()));
                            return result;
                        }
                    }
                },
                Task.BACKGROUND_EXECUTOR);
    }
}
