/*
 * Turns a pricing JSON response into the payment SDK's list of payment channels, each with its
 * purchasable denominations. Pricing.parse fills one Pricing from the response's "app", "promos",
 * "subscriptions", "channels", "rebates" and "app_items" sections, using the nested private
 * parsers. The conversion then walks each channel's SKUs and joins them with promo bonuses, the
 * user's subscription state and rebate cards. It drops any SKU whose linked rebate card is not
 * valid to purchase. Parsing is lenient: missing keys fall back to defaults, and malformed entries
 * are skipped rather than failing the whole response.
 */
package com.zalsabex.sdk.networking.model;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.zalsabex.sdk.helper.BBLogger;
import com.ixtefen.pay.android.data.GGPayment;
import com.ixtefen.pay.android.data.GGPaymentAppItem;
import com.ixtefen.pay.android.ndk.RebateOptionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed snapshot of one pricing response; only the static conversion below reads its fields.
 */
public class Pricing implements Serializable {

    private App app;
    private List<Promo> promoList;
    private Subscription subscription;
    private List<Channel> channels;
    private List<RebateOptionItem> rebates;
    private List<GGPaymentAppItem> appItems;

    /**
     * A null response yields a Pricing whose fields are all null; otherwise "app", "promos" and
     * "channels" always get non-null values, because their parsers return empty objects or lists
     * for missing sections, while "subscriptions" stays null when absent.
     */
    public static Pricing parse(final JSONObject response) {
        final Pricing result = new Pricing();
        if (response == null) {
            return result;
        }
        final App app = App.parse(response.optJSONObject("app"));
        final List<Promo> promos = Promo.parseList(response.optJSONArray("promos"));
        final Subscription subscription = Subscription.parse(response.optJSONObject("subscriptions"));
        final List<Channel> channelList = Channel.parseList(response.optJSONArray("channels"));
        final List<RebateOptionItem> rebateList = RebateOptionItem.parseList(response.optJSONArray("rebates"));
        final List<GGPaymentAppItem> items = GGPaymentAppItem.parseList(response.optJSONArray("app_items"));

        result.app = app;
        result.promoList = promos;
        result.subscription = subscription;
        result.channels = channelList;
        result.rebates = rebateList;
        result.appItems = items;

        return result;
    }

    /**
     * Returns null both for an empty or null string and for text that is not a JSON object (the
     * JSONException is logged), so callers cannot tell these cases apart from the return value.
     */
    static List<GGPayment.PaymentChannel> toPaymentChannelList(final String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(response);
            return toPaymentChannelList(jsonObject);
        } catch (JSONException e) {
            BBLogger.e(e);
        }

        return null;
    }

    /**
     * Builds one PaymentChannel per parsed channel, in response order, and one Denomination per
     * SKU, in the SKU's order within that channel. A denomination is left out only when its rebate
     * card is present but not valid to purchase.
     */
    private static List<GGPayment.PaymentChannel> toPaymentChannelList(final JSONObject serverResponse) {
        if (serverResponse == null) {
            return null;
        }


        final Pricing pricing = Pricing.parse(serverResponse);

        final App app = pricing.app;
        final List<Promo> promotions = pricing.promoList;
        final Subscription subscriptions = pricing.subscription;
        final List<Channel> channels = pricing.channels;

        // Index of rebate cards keyed by rebateId, so each SKU can find its card by rebateCardId.
        // A later rebate with a duplicate id replaces the earlier one, because append falls back
        // to put when the key is not larger than every key already stored.
        final LongSparseArray<RebateOptionItem> rebatesById = new LongSparseArray<>();
        final List<RebateOptionItem> rebates = pricing.rebates;
        if (rebates != null) {
            for (RebateOptionItem rebate : rebates) {
                rebatesById.append(rebate.rebateId, rebate);
            }
        }

        final List<GGPayment.PaymentChannel> output = new ArrayList<>();
        // Safe to iterate without a null check: parse always supplies a list here, which is empty
        // when "channels" is missing.
        for (Channel channel : channels) {
            final GGPayment.PaymentChannel paymentChannel = new GGPayment.PaymentChannel();
            paymentChannel.setChannelId(channel.id);
            paymentChannel.setName(channel.info.name);
            paymentChannel.setIconUrl(channel.info.icon);
            paymentChannel.setDescription(channel.info.description);
            paymentChannel.setFlag(channel.info.flag);

            final List<GGPayment.Denomination> denominations = new ArrayList<>();
            // Channel.parse sets items from Sku.parseList, which never returns null, so a channel
            // without "items" gets an empty denomination list.
            for (Channel.Sku sku : channel.items) {
                // totalPromoBonus counts every matching promo, and promoBonusOnetime counts only
                // the one-time ones among them, so the one-time amount is a part of the total and
                // is not added on top of it.
                int totalPromoBonus = 0;
                int promoBonusOnetime = 0;
                for (Promo promo : promotions) {
                    // A promo applies when it names this exact channel and SKU in target_items or
                    // when it covers all items; each promo is counted at most once per SKU, since
                    // the condition is an OR.
                    if (promo.hasItem(channel.id, sku.id) || promo.isOnAllItems) {
                        // Bonus is a percentage of the SKU's points, rounded up per promo: 150
                        // points at 10 gives ceil(15.0) = 15, while 150 at 7 gives ceil(10.5) =
                        // 11. A missing app_point_bonus parses as NaN, and casting NaN to int
                        // gives 0, so that promo adds nothing.
                        final int bonusAmount = (int) Math.ceil(sku.appPointAmount * promo.appPointBonus / 100f);
                        totalPromoBonus += bonusAmount;
                        if (promo.isOneTimePromo) {
                            promoBonusOnetime += bonusAmount;
                        }
                    }
                }

                // The "has promo" flag is derived from the summed bonus, so promos that match but
                // round to zero leave it false.
                final GGPayment.Denomination denomination = new GGPayment.Denomination(
                        sku.name,
                        sku.id,
                        sku.appPointAmount,
                        app.pointIcon,
                        sku.price,
                        totalPromoBonus > 0,
                        totalPromoBonus,
                        promoBonusOnetime
                );
                denomination.setRebateId(sku.rebateCardId);
                denomination.setAppItemId(sku.appItemId);
                // When the response had no "app" object, App.parse returns an empty App, so
                // pointIcon and pointName are null here rather than empty strings.
                denomination.setPointName(app.pointName);

                // Subscription details are attached only to SKUs that carry a "subscription"
                // object; the user's state defaults to status -1 and zero timestamps when the
                // response has no entry for this channel and SKU.
                if (sku.subscription != null) {
                    long lastPaymentTime = 0;
                    long gracePeriodExpire = 0;
                    long onHold = 0;
                    int subStatus = -1;
                    if (subscriptions != null) {
                        final Subscription.Item.Info subInfo = subscriptions.get(channel.id, sku.id);
                        if (subInfo != null) {
                            subStatus = subInfo.status;
                            lastPaymentTime = subInfo.lastPaymentTime;
                            gracePeriodExpire = subInfo.gracePeriodExpire;
                            onHold = subInfo.onHoldSince;
                        }
                    }
                    denomination.setSubscription(new GGPayment.Denomination.Subscription(
                            sku.subscription.period,
                            subStatus,
                            lastPaymentTime,
                            gracePeriodExpire,
                            sku.subscription.introPrice,
                            sku.subscription.introCycle,
                            sku.subscription.introCurrencyAmount,
                            onHold
                    ));
                }

                // Looked up by the SKU's rebateCardId, which is 0 when "rebate_card_id" is
                // missing; a SKU whose id matches no rebate keeps its own name and is always
                // included.
                RebateOptionItem rebate = rebatesById.get(sku.rebateCardId);
                if (rebate != null) {
                    // Skipping here discards a denomination that is already fully built,
                    // subscription included, so the rebate check decides inclusion last.
                    if (!rebate.validToPurchase) {
                        continue;
                    }
                    // A valid rebate card's name replaces the SKU's name shown for the
                    // denomination.
                    denomination.setName(rebate.name);
                }

                denominations.add(denomination);
            }
            paymentChannel.setItems(denominations);

            output.add(paymentChannel);
        }

        return output;
    }

    /**
     * One payment channel from "channels": its string id, which is also the key used by promos and
     * subscriptions, its display info and its SKUs.
     */
    private static class Channel implements Serializable {
        private String id;
        private Info info;
        private List<Sku> items;

        /**
         * Unlike Sku.parse and Promo.parse, this returns an empty Channel for null input, although
         * parseList only passes non-null objects.
         */
        private static Channel parse(final JSONObject jsonObject) {
            final Channel result = new Channel();
            if (jsonObject == null) {
                return result;
            }

            result.id = jsonObject.optString("id");
            result.info = Info.parse(jsonObject.optJSONObject("info"));
            result.items = Sku.parseList(jsonObject.optJSONArray("items"));

            return result;
        }

        private static List<Channel> parseList(final JSONArray jsonArray) {
            final List<Channel> result = new ArrayList<>();
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry is dropped, as Sku and Promo entries are.
                if (jsonArray.optJSONObject(i) != null) {
                    result.add(Channel.parse(jsonArray.optJSONObject(i)));
                }
            }
            return result;
        }

        /**
         * Display data for a channel; the conversion reads name, icon, description and flag, and
         * missing strings become "" through optString.
         */
        private static class Info implements Serializable {
            private long channelId;
            private String name;
            private String description;
            private int priority;
            private String icon;
            private int flag;

            /**
             * Always returns an object, so channel.info is never null in the conversion, even when
             * "info" is absent.
             */
            private static Info parse(final JSONObject jsonObject) {
                final Info result = new Info();
                if (jsonObject == null) {
                    return result;
                }

                result.channelId = jsonObject.optLong("channel_id", 0);
                result.name = jsonObject.optString("name");
                result.description = jsonObject.optString("description");
                result.priority = jsonObject.optInt("priority");
                result.icon = jsonObject.optString("icon");
                result.flag = jsonObject.optInt("flag");

                return result;
            }
        }

        /**
         * One purchasable item in a channel; price is kept as the server's string and passed
         * through unchanged.
         */
        private static class Sku implements Serializable {
            private String id;
            private String name;
            private int appPointAmount;
            private String price;
            private long rebateCardId;
            private long appItemId;
            private String currency;
            private float currencyAmount;
            private Sub subscription;

            /**
             * Numeric fields default to 0 except currencyAmount, which becomes NaN when
             * "currency_amount" is missing, because optDouble without a fallback returns NaN.
             */
            private static Sku parse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }

                final Sku result = new Sku();
                result.id = jsonObject.optString("id");
                result.name = jsonObject.optString("name");
                result.appPointAmount = jsonObject.optInt("app_point_amount");
                result.price = jsonObject.optString("price");
                result.currencyAmount = (float) jsonObject.optDouble("currency_amount");
                result.currency = jsonObject.optString("currency");
                result.rebateCardId = jsonObject.optLong("rebate_card_id", 0);
                result.appItemId = jsonObject.optLong("app_item_id", 0);
                result.subscription = Sub.parse(jsonObject.optJSONObject("subscription"));

                return result;
            }

            /**
             * Entries that are not JSON objects make Sku.parse return null and are dropped, so the
             * result's indices can differ from the array's.
             */
            private static List<Sku> parseList(final JSONArray jsonArray) {
                final List<Sku> result = new ArrayList<>();
                if (jsonArray == null) {
                    return result;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    final Sku sku = Sku.parse(jsonArray.optJSONObject(i));
                    if (sku != null) {
                        result.add(sku);
                    }
                }
                return result;
            }

            /**
             * Subscription terms for a SKU; every field has an explicit default, so a present but
             * empty object yields period 0 and no intro offer.
             */
            private static class Sub implements Serializable {
                private int period;
                private String introPrice;
                private double introCurrencyAmount;
                private int introCycle;

                private static Sub parse(final JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }

                    final Sub result = new Sub();
                    result.period = jsonObject.optInt("period", 0);
                    result.introPrice = jsonObject.optString("intro_price", "");
                    result.introCurrencyAmount = jsonObject.optDouble("intro_currency_amount", 0);
                    result.introCycle = jsonObject.optInt("intro_cycle", 0);

                    return result;
                }
            }
        }
    }

    /**
     * Point currency branding shared by every denomination in the response.
     */
    private static class App implements Serializable {
        private String pointIcon;

        private String pointName;

        /**
         * Both fields fall back to "" only when the "app" object exists; for a missing object they
         * stay null.
         */
        private static App parse(final JSONObject jsonObject) {
            final App result = new App();
            if (jsonObject == null) {
                return result;
            }

            result.pointIcon = jsonObject.optString("point_icon", "");
            result.pointName = jsonObject.optString("point_name", "");

            return result;
        }
    }

    /**
     * A bonus-points promotion, applying either to all items or to the item ids listed per channel
     * id in target_items.
     */
    private static class Promo implements Serializable {
        private long id;
        private float appPointBonus;
        private boolean isOnAllItems;
        private boolean isOneTimePromo;
        private Map<String, Set<String>> targetItems;

        /**
         * The map is created up front so hasItem can be called on promos that had no target_items.
         */
        private Promo() {
            targetItems = new HashMap<>();
        }

        /**
         * Returns false for an unknown channel as well as for a known channel that does not list
         * the item.
         */
        private boolean hasItem(String channelId, String itemId) {
            if (!targetItems.containsKey(channelId)) {
                return false;
            }
            final Set<String> channelItems = targetItems.get(channelId);
            if (channelItems == null) {
                return false;
            }
            return channelItems.contains(itemId);
        }

        private static Promo parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            final Promo result = new Promo();
            result.id = jsonObject.optLong("id");
            result.appPointBonus = (float) jsonObject.optDouble("app_point_bonus");
            result.isOnAllItems = jsonObject.optBoolean("is_on_all_items");
            result.isOneTimePromo = jsonObject.optBoolean("is_one_time_promo");
            // target_items maps a channel id to an array of item ids, for example {"ch1":
            // ["sku_a", "sku_b"]}; values that are not arrays are skipped, so that channel gets no
            // entry.
            final JSONObject targetItems = jsonObject.optJSONObject("target_items");
            if (targetItems == null) {
                return result;
            }
            Iterator<?> keys = targetItems.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = targetItems.opt(key);
                if (!(value instanceof JSONArray)) {
                    continue;
                }
                final Set<String> items = new HashSet<>();
                result.targetItems.put(key, items);
                JSONArray itemsArray = (JSONArray) value;
                for (int i = 0; i < itemsArray.length(); i++) {
                    // optString turns non-string entries into their text form, so a numeric id 5
                    // is matched as "5".
                    items.add(itemsArray.optString(i));
                }
            }

            return result;
        }

        /**
         * Null or non-object entries are dropped, as in Sku.parseList.
         */
        private static List<Promo> parseList(final JSONArray jsonArray) {
            final List<Promo> result = new ArrayList<>();
            if (jsonArray == null) {
                return result;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                final Promo promo = Promo.parse(jsonArray.optJSONObject(i));
                if (promo != null) {
                    result.add(promo);
                }
            }

            return result;
        }
    }

    /**
     * The user's current subscription states, keyed first by channel id and then by item id,
     * matching the channel and SKU ids in "channels".
     */
    private static class Subscription implements Serializable {

        private Map<String, Item> channels;

        /**
         * Returns null when "subscriptions" is absent, which the conversion checks before calling
         * get; entries whose value is not an object are skipped.
         */
        private static Subscription parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            final Subscription subscription = new Subscription();

            subscription.channels = new HashMap<>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String channelId = it.next();
                Object channelObj = jsonObject.opt(channelId);
                if (!(channelObj instanceof JSONObject)) {
                    continue;
                }
                Item channelItem = Item.parse((JSONObject) channelObj);
                if (channelItem != null) {
                    subscription.channels.put(channelId, channelItem);
                }
            }

            return subscription;
        }

        /**
         * Two-level lookup that returns null for any missing level, which the conversion treats as
         * "no subscription state".
         */
        private Item.Info get(String channelId, String itemId) {
            if (channels != null && channels.containsKey(channelId)) {
                final Item channelItem = channels.get(channelId);
                if (channelItem != null && channelItem.info != null && channelItem.info.containsKey(itemId)) {
                    return channelItem.info.get(itemId);
                }
            }
            return null;
        }

        private static class Item implements Serializable {

            private Map<String, Info> info;

            /**
             * Keys of the channel object are item ids; only object values become Info entries.
             */
            private static Item parse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }

                final Item item = new Item();
                item.info = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String itemId = it.next();
                    Object itemObj = jsonObject.opt(itemId);
                    if (!(itemObj instanceof JSONObject)) {
                        continue;
                    }
                    Info itemInfo = Info.parse((JSONObject) itemObj);
                    if (itemInfo != null) {
                        item.info.put(itemId, itemInfo);
                    }
                }

                return item;
            }

            private static class Info implements Serializable {
                private int status;
                private long lastPaymentTime;
                private long gracePeriodExpire;
                private long onHoldSince;

                /**
                 * status defaults to -1, the same value the conversion uses when no Info exists,
                 * so a present but empty entry and a missing one produce the same status.
                 */
                private static Info parse(final JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }

                    final Info info = new Info();
                    info.status = jsonObject.optInt("status", -1);
                    info.lastPaymentTime = jsonObject.optLong("last_payment_time", 0);
                    info.gracePeriodExpire = jsonObject.optLong("grace_period_expire", 0);
                    info.onHoldSince = jsonObject.optLong("on_hold_since", 0);

                    return info;
                }
            }
        }
    }
}
