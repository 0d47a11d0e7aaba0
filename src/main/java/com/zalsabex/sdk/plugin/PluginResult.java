package com.zalsabex.sdk.plugin;

/**
 * A plug-in's outcome: flag is a GGErrorCode code, msg an optional detail.
 */
public class PluginResult {
    public int flag;
    public String msg;

    public PluginResult() {
    }

    public PluginResult(int flag, String msg) {
        this.flag = flag;
        this.msg = msg;
    }
}
