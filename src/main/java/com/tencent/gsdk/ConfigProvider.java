package com.tencent.gsdk;

import android.text.TextUtils;

public final class ConfigProvider {

    private static String appId = "NULL";
    private static TextCodec urls;

    public static void init(int platformId, String appId) {
        ConfigProvider.urls = TextCodecFactory.create(platformId);
        // An empty appId keeps the previous value, initially "NULL".
        if (!TextUtils.isEmpty(appId)) {
            ConfigProvider.appId = appId;
        }
    }

    /**
     * All three getters return an empty string while urls is null, e.g. before init.
     */
    public static String getInitConfigUrl() {
        return urls == null ? "" : urls.initConfigUrl(appId);
    }

    public static String getQualityUrl() {
        return urls == null ? "" : urls.qualityUrl(appId);
    }

    public static String getGameConfigUrl() {
        return urls == null ? "" : urls.gameConfigUrl(appId);
    }
}
