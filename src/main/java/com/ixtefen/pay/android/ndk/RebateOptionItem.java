package com.ixtefen.pay.android.ndk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rebate card offer: its id, its display name and whether the player may still buy it.
 */
public class RebateOptionItem implements Serializable {
    public long rebateId;
    public boolean validToPurchase;
    public String name;

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<RebateOptionItem> parseList(JSONArray jsonArray) {
        final List<RebateOptionItem> result = new ArrayList<>();
        if (jsonArray == null) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            final RebateOptionItem item = new RebateOptionItem();
            item.rebateId = obj.optLong("id");
            item.validToPurchase = obj.optBoolean("valid_to_purchase");
            item.name = obj.optString("name");
            result.add(item);
        }
        return result;
    }
}
