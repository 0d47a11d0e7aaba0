package com.ixtefen.pay.android.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An in-game item the pay server can deliver with a purchase (entry of "app_items").
 */
public class GGPaymentAppItem implements Serializable {
    public long id;
    public String name;

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<GGPaymentAppItem> parseList(JSONArray jsonArray) {
        final List<GGPaymentAppItem> result = new ArrayList<>();
        if (jsonArray == null) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            final GGPaymentAppItem item = new GGPaymentAppItem();
            item.id = obj.optLong("id");
            item.name = obj.optString("name");
            result.add(item);
        }
        return result;
    }
}
