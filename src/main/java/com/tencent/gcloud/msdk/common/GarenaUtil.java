package com.tencent.gcloud.msdk.common;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.zalsabex.sdk.GGLoginSession;

/**
 * Shared by the Garena login and extend plug-ins: the account SDK's app id and key from the MSDK
 * config, sub-channel names to session providers, and account platforms to MSDK channel ids.
 */
public class GarenaUtil {
    private static final String GARENA_APP_ID = "GARENA_APP_ID";
    private static final String GARENA_APP_KEY = "GARENA_APP_KEY";

    /** The MSDK channel id of the Garena channel (GarenaLogin reports it as channelID). */
    public static final int CHANNEL_GARENA = 10;

    private static String sAppID = "";
    private static String sAppKey = "";

    public static void initialize(String seqID) {
        sAppID = IT.getConfig(GARENA_APP_ID, "");
        sAppKey = IT.getConfig(GARENA_APP_KEY, "");
        if (IT.isEmpty(sAppID) || IT.isEmpty(sAppKey)) {
            MSDKLog.e("[ " + seqID + " ] " + GARENA_APP_ID + " or " + GARENA_APP_KEY + " is missing in MSDKConfig.ini");
        }
    }

    public static String getGarenaAppID() {
        return sAppID;
    }

    public static String getGarenaAppKey() {
        return sAppKey;
    }

    /** The provider a sub channel logs in with; null for a name no provider has. */
    public static GGLoginSession.SessionProvider getLoginPlatformByChannel(String subChannel) {
        if (subChannel == null) {
            return null;
        }
        switch (subChannel) {
            case "Garena":
                return GGLoginSession.SessionProvider.GARENA;
            case "Line":
                return GGLoginSession.SessionProvider.LINE;
            case "Google":
                return GGLoginSession.SessionProvider.GOOGLE;
            case "Facebook":
                return GGLoginSession.SessionProvider.FACEBOOK;
            case "Email":
                return GGLoginSession.SessionProvider.EMAIL;
            case "Guest":
                return GGLoginSession.SessionProvider.GUEST;
            default:
                MSDKLog.e("no session provider for sub channel " + subChannel);
                return null;
        }
    }

    /**
     * MSDK channel id of an account platform. Accounts of this SDK all log in through the Garena
     * channel, so every platform reports that channel; an unknown platform gives 0.
     */
    public static int GetChannelFromGGPlatform(int platform) {
        for (GGLoginSession.SessionProvider provider : GGLoginSession.SessionProvider.values()) {
            if (provider.getValue() == platform) {
                return CHANNEL_GARENA;
            }
        }
        return 0;
    }
}
