/*
 * Holds a client's payment request and the channel offers that come back for it. A GGPayment can
 * only be made through GGPaymentBuilder, and it exposes read-only getters. PaymentChannel groups
 * the Denominations one way of paying sells. A Denomination carries an optional Subscription, and
 * its presence marks the item as a subscription. Every class here is Serializable, so each field
 * type must stay serializable too.
 */
package com.ixtefen.pay.android.data;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A client's payment request: who buys, for which app, server and role, and how prices are shown.
 * Built with GGPaymentBuilder; PaymentChannel and Denomination are what the pay server offers.
 */
public class GGPayment implements Serializable {
    /** The channels API this client speaks; version 1 is the older endpoint. */
    private static final int API_VERSION = 2;

    private String appId;
    private String buyerId;
    private String token;
    /**
     * getAppServerId reads this field, and the channel request sends it as "app_server_id".
     */
    private int serverId;
    private int roleId;
    private int platform;
    /**
     * Stays 0 unless setRebateId is called on the builder.
     */
    private long rebateId;
    private boolean convertGooglePlayPrices;
    /**
     * May be null. When it is, the channel request leaves out the "locale" parameter entirely.
     */
    private Locale locale;
    private String virtualCurrencyName;

    /**
     * With the constructor private, the only way to get an instance is through GGPaymentBuilder.
     */
    private GGPayment() {
    }

    /**
     * Returns the class constant 2 whatever the instance holds; no setter can change it.
     */
    public int getApiVersion() {
        return API_VERSION;
    }

    public String getAppId() {
        return appId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getToken() {
        return token;
    }

    public int getAppServerId() {
        return serverId;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getPlatform() {
        return platform;
    }

    public long getRebateId() {
        return rebateId;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Each builder wraps a single GGPayment and every setter writes straight into it. Setters
     * called after build() therefore change the payment that was already returned.
     */
    public static class GGPaymentBuilder {
        private final GGPayment payment = new GGPayment();

        public GGPaymentBuilder setAppId(String appId) {
            payment.appId = appId;
            return this;
        }

        public GGPaymentBuilder setBuyerId(String buyerId) {
            payment.buyerId = buyerId;
            return this;
        }

        public GGPaymentBuilder setToken(String token) {
            payment.token = token;
            return this;
        }

        public GGPaymentBuilder setServerId(int serverId) {
            payment.serverId = serverId;
            return this;
        }

        public GGPaymentBuilder setRoleId(int roleId) {
            payment.roleId = roleId;
            return this;
        }

        public GGPaymentBuilder setPlatform(int platform) {
            payment.platform = platform;
            return this;
        }

        public GGPaymentBuilder setRebateId(long rebateId) {
            payment.rebateId = rebateId;
            return this;
        }

        public GGPaymentBuilder setConvertGooglePlayPrices(boolean convertGooglePlayPrices) {
            payment.convertGooglePlayPrices = convertGooglePlayPrices;
            return this;
        }

        public GGPaymentBuilder setLocale(Locale locale) {
            payment.locale = locale;
            return this;
        }

        public GGPaymentBuilder setVirtualCurrencyName(String virtualCurrencyName) {
            payment.virtualCurrencyName = virtualCurrencyName;
            return this;
        }

        /**
         * Does no validation. Fields that were never set stay null, 0 or false, and calling
         * build() twice returns the same object.
         */
        public GGPayment build() {
            return payment;
        }
    }

    /**
     * One way to pay (a store or wallet) with the denominations it sells.
     */
    public static class PaymentChannel implements Serializable {
        private String channelId;
        private String name;
        private String iconUrl;
        private String description;
        private int flag;
        /**
         * May be null. NetworkUtils skips a channel whose items are null and drops it from the
         * filtered list.
         */
        private List<Denomination> items;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Returns the stored list itself, so a change to it changes the channel.
         */
        public List<Denomination> getItems() {
            return items;
        }

        /**
         * NetworkUtils calls this to swap in the filtered list in place of the list the server
         * sent.
         */
        public void setItems(List<Denomination> items) {
            this.items = items;
        }
    }

    /**
     * One purchasable item of a channel: its points, price, promotion bonus and, for a
     * subscription, its subscription state.
     */
    public static class Denomination implements Serializable {
        /**
         * The only constructor field that stays mutable: setName can rename a denomination after
         * it is built.
         */
        private String name;
        private final String itemId;
        private final int appPoints;
        private final String iconUrl;
        private final String price;
        private final boolean inPromotion;
        private final int promoPoints;
        private final int oneTimePromoPoints;
        /**
         * 0 means a plain denomination. Any other value ties the item to a rebate card, and
         * filterNormalPaymentChannelList drops such items.
         */
        private long rebateId;
        private long appItemId;
        private String pointName;
        /**
         * null means the denomination is not a subscription, and isSubscription reads exactly
         * that.
         */
        private Subscription subscription;

        /**
         * Leaves rebateId and appItemId at 0 and pointName and subscription at null; the setters
         * fill them in afterwards.
         */
        public Denomination(String name, String itemId, int appPoints, String iconUrl, String price,
                            boolean inPromotion, int promoPoints, int oneTimePromoPoints) {
            this.name = name;
            this.itemId = itemId;
            this.appPoints = appPoints;
            this.iconUrl = iconUrl;
            this.price = price;
            this.inPromotion = inPromotion;
            this.promoPoints = promoPoints;
            this.oneTimePromoPoints = oneTimePromoPoints;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getItemId() {
            return itemId;
        }

        public int getAppPoints() {
            return appPoints;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPrice() {
            return price;
        }

        public boolean isInPromotion() {
            return inPromotion;
        }

        public int getPromoPoints() {
            return promoPoints;
        }

        public int getOneTimePromoPoints() {
            return oneTimePromoPoints;
        }

        public long getRebateId() {
            return rebateId;
        }

        public void setRebateId(long rebateId) {
            this.rebateId = rebateId;
        }

        public long getAppItemId() {
            return appItemId;
        }

        public void setAppItemId(long appItemId) {
            this.appItemId = appItemId;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        /**
         * Returns true exactly when setSubscription was last given a non-null value.
         */
        public boolean isSubscription() {
            return subscription != null;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public void setSubscription(Subscription subscription) {
            this.subscription = subscription;
        }

        /**
         * The subscription terms of a denomination and the player's state in it.
         */
        public static class Subscription implements Serializable {
            /**
             * Every field is final and set once in the constructor, so a Subscription cannot
             * change after it is made.
             */
            private final int period;
            private final int status;
            private final long lastPaymentTime;
            private final long gracePeriodExpiryTime;
            private final String introPrice;
            private final int introCycle;
            /**
             * Stored as a double, unlike introPrice, which is kept as text.
             */
            private final double introCurrencyAmount;
            private final long onHoldSince;

            public Subscription(int period, int status, long lastPaymentTime, long gracePeriodExpiryTime,
                                String introPrice, int introCycle, double introCurrencyAmount, long onHoldSince) {
                this.period = period;
                this.status = status;
                this.lastPaymentTime = lastPaymentTime;
                this.gracePeriodExpiryTime = gracePeriodExpiryTime;
                this.introPrice = introPrice;
                this.introCycle = introCycle;
                this.introCurrencyAmount = introCurrencyAmount;
                this.onHoldSince = onHoldSince;
            }

            public int getPeriod() {
                return period;
            }

            public int getStatus() {
                return status;
            }

            public long getLastPaymentTime() {
                return lastPaymentTime;
            }

            public long getGracePeriodExpiryTime() {
                return gracePeriodExpiryTime;
            }

            public String getIntroPrice() {
                return introPrice;
            }

            public int getIntroCycle() {
                return introCycle;
            }

            public double getIntroCurrencyAmount() {
                return introCurrencyAmount;
            }

            public long getOnHoldSince() {
                return onHoldSince;
            }
        }
    }
}
