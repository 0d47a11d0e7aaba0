package com.tencent.gcloud.msdk.api.sensitive;

/** An observer of the user's consent and of the device identifiers the game hands to MSDK. */
public interface MSDKSensitiveInterface {
    void setCouldCollectSensitiveInfo(boolean couldCollectSensitiveInfo);

    void setSensitiveInfo(String info);
}
