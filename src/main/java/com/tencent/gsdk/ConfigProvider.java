/*
 * Holds a codec chosen by source number and a user id, and derives three id strings from them;
 * each getter returns an empty string until init sets a codec.
 */
package com.tencent.gsdk;

import android.text.TextUtils;

public final class ConfigProvider {

    private static String userId = "NULL";
    private static TextCodec source;

    public static void init(int source, String userId) {
        ConfigProvider.source = TextCodecFactory.create(source);
        // A null or empty id keeps the previous value, which starts as the literal "NULL".
        if (!TextUtils.isEmpty(userId)) {
            ConfigProvider.userId = userId;
        }
    }

    public static String getPrimaryId() {
        return source == null ? "" : source.decode(userId);
    }

    public static String getSecondaryId() {
        return source == null ? "" : source.normalize(userId);
    }

    public static String getTertiaryId() {
        return source == null ? "" : source.encode(userId);
    }
}
