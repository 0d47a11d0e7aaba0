package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * What a login plug-in hands the core (observer 109) after a channel login: the channel, its
 * open id and the channel data (pluginData), which the core keeps as the login result's
 * channelInfo.
 */
public class MSDKLoginPluginInfo extends MSDKRet {
    public String channel;
    public int channelID;
    public String channelOpenID;
    public String pluginData;

    public MSDKLoginPluginInfo(int methodNameID) {
        super(methodNameID, 0);
    }
}
