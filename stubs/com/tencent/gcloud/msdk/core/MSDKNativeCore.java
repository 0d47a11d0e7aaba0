package com.tencent.gcloud.msdk.core;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the login framework's native core (a host program: no source of it exists here).
 * The real core creates the plug-ins by class name, calls them, and receives every result they
 * hand IT.onPluginRetCallback, which it routes to the game's observers. This stand-in keeps those
 * results in arrival order so the game side (and the tests that play the core) can read them, and
 * keeps the login result as the core does: a login plug-in's info (observer 109) becomes the
 * cached login result, its pluginData read back as channelInfo and its channelOpenID as openID.
 */
public final class MSDKNativeCore {
    public static final int OBSERVER_LOGIN_PLUGIN_INFO = 109;

    /** One result as the core received it. */
    public static final class PluginRet {
        public final int observerID;
        public final MSDKRet ret;
        public final String seqID;

        PluginRet(int observerID, MSDKRet ret, String seqID) {
            this.observerID = observerID;
            this.ret = ret;
            this.seqID = seqID;
        }
    }

    private static final List<PluginRet> sReceived = new ArrayList<>();

    private MSDKNativeCore() {
    }

    public static synchronized void onPluginRet(int observerID, MSDKRet ret, String seqID) {
        sReceived.add(new PluginRet(observerID, ret, seqID));
        if (observerID == OBSERVER_LOGIN_PLUGIN_INFO && ret instanceof MSDKLoginPluginInfo) {
            MSDKLoginPluginInfo info = (MSDKLoginPluginInfo) ret;
            MSDKLoginRet loginRet = new MSDKLoginRet(info.methodNameID, info.retCode, info.thirdCode, info.thirdMsg);
            loginRet.openID = info.channelOpenID;
            loginRet.channelInfo = info.pluginData;
            MSDKLogin.setLoginRet(loginRet);
        }
    }

    /** The results received so far, oldest first. */
    public static synchronized List<PluginRet> getReceived() {
        return new ArrayList<>(sReceived);
    }

    /** Forgets the results received so far (the login result MSDKLogin keeps stays). */
    public static synchronized void clearReceived() {
        sReceived.clear();
    }
}
