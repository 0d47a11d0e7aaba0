package com.zalsabex.backend;

import static com.zalsabex.backend.AccountBackend.obj;

import com.zalsabex.backend.AccountBackend.Request;
import com.zalsabex.backend.AccountBackend.Response;
import com.zalsabex.backend.AccountBackend.Token;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the account backend stand-in: the pay server's payment-channels and rebate-options
 * endpoints (billing is not rebuilt: nothing here sells or charges). It answers from the products
 * it is given (setPoint, addChannel, addPromo, addRebate) and the subscription states it holds for
 * each player (setSubscription).
 */
public final class PaymentEndpoints {
    private final AccountBackend backend;
    /** Per app id: the app's point name and icon, its channels and its promos. */
    private final Map<String, JSONObject> points = new HashMap<>();
    private final Map<String, JSONArray> channels = new HashMap<>();
    private final Map<String, JSONArray> promos = new HashMap<>();
    private final Map<String, JSONArray> rebates = new HashMap<>();
    /** Per open id: channel id -> item id -> subscription state. */
    private final Map<String, JSONObject> subscriptions = new HashMap<>();

    private PaymentEndpoints(AccountBackend backend) {
        this.backend = backend;
    }

    static PaymentEndpoints install(AccountBackend backend) {
        PaymentEndpoints payments = new PaymentEndpoints(backend);
        backend.route("/pay/v2/channels", payments::channels);
        backend.route("/pay/rebate/options", payments::rebates);
        return payments;
    }

    public PaymentEndpoints setPoint(String appId, String pointName, String pointIcon) {
        synchronized (backend) {
            points.put(appId, obj("point_name", pointName, "point_icon", pointIcon));
        }
        return this;
    }

    /** channel: {id, info:{name, icon, description, flag}, items:[{id, name, price, app_point_amount, ...}]}. */
    public PaymentEndpoints addChannel(String appId, JSONObject channel) {
        synchronized (backend) {
            channels.computeIfAbsent(appId, key -> new JSONArray()).put(channel);
        }
        return this;
    }

    /** promo: {id, app_point_bonus (percent), is_on_all_items, is_one_time_promo, target_items}. */
    public PaymentEndpoints addPromo(String appId, JSONObject promo) {
        synchronized (backend) {
            promos.computeIfAbsent(appId, key -> new JSONArray()).put(promo);
        }
        return this;
    }

    /** rebate: {id, name, valid_to_purchase}. */
    public PaymentEndpoints addRebate(String appId, JSONObject rebate) {
        synchronized (backend) {
            rebates.computeIfAbsent(appId, key -> new JSONArray()).put(rebate);
        }
        return this;
    }

    /** state: {status, last_payment_time, grace_period_expire, on_hold_since}. */
    public PaymentEndpoints setSubscription(String openId, String channelId, String itemId, JSONObject state)
            throws JSONException {
        synchronized (backend) {
            JSONObject byChannel = subscriptions.computeIfAbsent(openId, key -> new JSONObject());
            JSONObject byItem = byChannel.optJSONObject(channelId);
            if (byItem == null) {
                byItem = new JSONObject();
                byChannel.put(channelId, byItem);
            }
            byItem.put(itemId, state);
        }
        return this;
    }

    /**
     * The channels of the token's app for its player, signed with the app key; the server and role
     * must be numbers.
     */
    private Response channels(Request request) throws Exception {
        Token token = backend.validToken(request.param("access_token"));
        Response refused = refusal(request, token);
        if (refused != null) {
            return refused;
        }
        String appId = token.appId;
        return Response.json(obj("result", 0,
                "app", points.getOrDefault(appId, new JSONObject()),
                "promos", promos.getOrDefault(appId, new JSONArray()),
                "subscriptions", subscriptions.getOrDefault(AccountBackend.openId(appId, token.account), new JSONObject()),
                "channels", channels.getOrDefault(appId, new JSONArray())));
    }

    /** The rebate options of the token's app whose ids are in rebate_ids (comma-separated). */
    private Response rebates(Request request) throws Exception {
        Token token = backend.validToken(request.param("access_token"));
        Response refused = refusal(request, token);
        if (refused != null) {
            return refused;
        }
        List<String> asked = Arrays.asList(request.param("rebate_ids").split(","));
        JSONArray all = rebates.getOrDefault(token.appId, new JSONArray());
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (asked.contains(all.getJSONObject(i).optString("id"))) {
                answer.put(all.getJSONObject(i));
            }
        }
        return Response.json(obj("result", 0, "rebates", answer));
    }

    /**
     * Null when the token is valid, names its app and player, the server and role are numbers and
     * the query is signed with the app key; else the error answer.
     */
    private Response refusal(Request request, Token token) throws Exception {
        if (token == null) {
            return Response.error("error_token");
        }
        String appId = token.appId;
        String openId = AccountBackend.openId(appId, token.account);
        if (!appId.equals(request.param("app_id")) || !openId.equals(request.param("open_id"))
                || !request.param("app_server_id").matches("\\d+") || !request.param("app_role_id").matches("\\d+")) {
            return Response.error("error_params");
        }
        if (!signatureOf(request, backend.apps.get(appId)).equals(request.headers.get("signature"))) {
            return Response.error("error_signature");
        }
        return null;
    }

    /** Hex HMAC-SHA256 with the app key of the query as the client encodes it (parameters in order sent). */
    private static String signatureOf(Request request, String key) throws Exception {
        if (key == null) {
            return "";
        }
        HttpUrl.Builder url = HttpUrl.get("http://127.0.0.1/").newBuilder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        String query = url.build().encodedQuery();
        return AuthEndpoints.hmac(key, query == null ? "" : query);
    }
}
