package com.tencent.gsdk;

import java.util.Locale;

/**
 * 按 cmdid 和 appid 拼接请求 Url
 */
final class BaseUrlProvider implements TextCodec {
    private String baseUrl;

    public BaseUrlProvider(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String gameConfigUrl(String appId) {
        // Locale.US keeps %d as ASCII digits on any device. Base "b" with appId "42" gives
        // "b/?cmdid=1&appid=42". appId is not URL-encoded.
        return String.format(Locale.US, "%s/?cmdid=%d&appid=%s", baseUrl, 1, appId);
    }

    @Override
    public String initConfigUrl(String appId) {
        // Differs from gameConfigUrl only by cmdid 3.
        return String.format(Locale.US, "%s/?cmdid=%d&appid=%s", baseUrl, 3, appId);
    }

    @Override
    public String qualityUrl(String appId) {
        // Differs from gameConfigUrl only by cmdid 4.
        return String.format(Locale.US, "%s/?cmdid=%d&appid=%s", baseUrl, 4, appId);
    }
}
