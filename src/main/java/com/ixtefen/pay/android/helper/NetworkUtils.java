/*
 * Narrows the server's channel lists to what can be shown. filterNormalPaymentChannelList removes
 * rebate-card items from each channel, then hands off to filterChannels, which keeps only channels
 * that still have items.
 */
package com.ixtefen.pay.android.helper;

import com.ixtefen.pay.android.data.GGPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters on the channel lists the pay server returns.
 */
public class NetworkUtils {
    /**
     * Keeps only the plain denominations (no rebate card), then drops channels left empty.
     */
    public static List<GGPayment.PaymentChannel> filterNormalPaymentChannelList(List<GGPayment.PaymentChannel> channels) {
        if (channels == null) {
            return null;
        }
        // Changes the caller's channels in place: each channel's item list is replaced with the
        // filtered list.
        for (GGPayment.PaymentChannel channel : channels) {
            if (channel.getItems() == null) {
                continue;
            }
            final List<GGPayment.Denomination> normal = new ArrayList<>();
            for (GGPayment.Denomination denomination : channel.getItems()) {
                // For example, items with rebate ids 0 and 5 reduce to the one with 0. A channel
                // whose only item has rebate id 5 ends up empty and is dropped.
                if (denomination.getRebateId() == 0) {
                    normal.add(denomination);
                }
            }
            channel.setItems(normal);
        }
        return filterChannels(channels);
    }

    /**
     * Drops channels that offer no denomination.
     */
    public static List<GGPayment.PaymentChannel> filterChannels(List<GGPayment.PaymentChannel> channels) {
        // A null list comes back as null, not as an empty list.
        if (channels == null) {
            return null;
        }
        // Builds a new list, so the input list itself keeps all its channels.
        final List<GGPayment.PaymentChannel> result = new ArrayList<>();
        for (GGPayment.PaymentChannel channel : channels) {
            if (channel.getItems() != null && !channel.getItems().isEmpty()) {
                result.add(channel);
            }
        }
        return result;
    }
}
