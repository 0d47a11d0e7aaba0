package com.tencent.gsdk;

/**
 * Picks the cloud's base URL for a platform id: the setting (system property)
 * "gsdk.cloud.url.<platformId>", else "gsdk.cloud.url". Unset, every request fails and the
 * stored or default configs are used.
 */
final class TextCodecFactory {

    static TextCodec create(int platformId) {
        String baseUrl = System.getProperty("gsdk.cloud.url." + platformId,
                System.getProperty("gsdk.cloud.url", ""));
        return new BaseUrlProvider(baseUrl);
    }
}
