package com.vallera.oversea.business.payhub.garena;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The payment hub's pay entry for this channel; only its parameter parsing is used here.
 */
public class CTIPay {
    /**
     * Splits "k1=v1&k2=v2" into a map. A pair without "=" maps its key to "", and a null or empty
     * string gives an empty map.
     */
    public static HashMap<String, String> url2Map(String url) {
        final HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        for (String pair : url.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            final int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
