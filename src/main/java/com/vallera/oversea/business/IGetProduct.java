/*
 * Three getProductInfo overloads take the request as a CTIGameRequest or a string map, from an
 * Activity or any Context, and answer through InfoCallback; clearPurchase needs only a Context.
 */
package com.vallera.oversea.business;

import android.app.Activity;
import android.content.Context;

import com.vallera.oversea.api.request.CTIGameRequest;
import com.vallera.oversea.newapi.response.InfoCallback;

import java.util.HashMap;

/**
 * A payment channel's product-list plug-in, called by the payment hub.
 */
public interface IGetProduct {
    void getProductInfo(Activity activity, CTIGameRequest request, InfoCallback callback);

    void getProductInfo(Activity activity, HashMap<String, String> infoMap, InfoCallback callback);

    void getProductInfo(Context cxt, HashMap<String, String> map, InfoCallback callback);

    void clearPurchase(Context cxt);
}
