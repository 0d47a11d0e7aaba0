package com.tencent.gcloud.msdk.api;

/**
 * Parameters the core hands a plug-in for one call; seqID keys the result the plug-in sends back
 * through IT.onPluginRetCallback.
 */
public class MSDKBaseParams {
    public String seqID;
    public int methodID;
    public String subChannel;
    public String extraJson;
}
