package com.ixtefen.pay.android.data;

/**
 * What a player saw when buying an item: the region, the local currency and the local price
 * (negative when unknown).
 */
public class UserTransactionInfo {
    public String region;
    public String currency;
    public double priceAmount;

    public UserTransactionInfo(String region, String currency, double priceAmount) {
        this.region = region;
        this.currency = currency;
        this.priceAmount = priceAmount;
    }
}
