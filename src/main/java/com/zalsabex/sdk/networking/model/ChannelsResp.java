package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.helper.TaskUtil;
import com.ixtefen.pay.android.data.GGPayment;
import com.ixtefen.pay.android.helper.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The pay server's payment channels. The channels are built by Pricing only when the answer
 * carries no error.
 */
public class ChannelsResp extends BaseResp {
    private List<GGPayment.PaymentChannel> channels;

    public List<GGPayment.PaymentChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<GGPayment.PaymentChannel> channels) {
        this.channels = channels;
    }

    public static ChannelsResp parse(String json) throws Exception {
        return TaskUtil.parseJson(() -> {
            final ChannelsResp resp = new ChannelsResp();
            resp.populateStatusCode(new JSONObject(json));
            if (resp.isSuccessful()) {
                resp.channels = Pricing.toPaymentChannelList(json);
            }
            return resp;
        });
    }

    /**
     * The version 1 endpoint answers every denomination: a positive rebate id keeps those of that
     * rebate card, any other value keeps the plain ones.
     */
    public static ChannelsResp parseV1(String json, long rebateId) throws Exception {
        final ChannelsResp resp = parse(json);
        if (resp.channels == null || rebateId <= 0) {
            resp.channels = NetworkUtils.filterNormalPaymentChannelList(resp.channels);
            return resp;
        }
        for (GGPayment.PaymentChannel channel : resp.channels) {
            final List<GGPayment.Denomination> kept = new ArrayList<>();
            for (GGPayment.Denomination denomination : channel.getItems()) {
                if (denomination.getRebateId() == rebateId) {
                    kept.add(denomination);
                }
            }
            channel.setItems(kept);
        }
        resp.channels = NetworkUtils.filterChannels(resp.channels);
        return resp;
    }
}
