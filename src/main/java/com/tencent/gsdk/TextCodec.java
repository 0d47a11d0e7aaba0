package com.tencent.gsdk;

/**
 * Each method builds the cloud's request URL of one kind for an app id.
 */
interface TextCodec
{
    public String     gameConfigUrl(final String appId);
    public String     initConfigUrl(final String appId);
    public String     qualityUrl(final String appId);
}
