/*
 * Holds two process-wide values, the consent flag and the sensitive-info text, and pushes each new
 * value to every registered observer. The values live in static volatile fields and the observers
 * in a static list. An observer registered after a set is not told the earlier value, so it must
 * read the getters.
 */
package com.tencent.gcloud.msdk.api.sensitive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps whether sensitive information may be collected and the device-id JSON the game sets, and
 * tells every registered observer when either changes.
 */
public class MSDKSensitive {
    /**
     * A copy-on-write list lets a set loop over the observers while another thread registers one,
     * without a ConcurrentModificationException.
     */
    private static final List<MSDKSensitiveInterface> sObservers = new CopyOnWriteArrayList<>();
    private static volatile boolean sCouldCollect = false;
    private static volatile String sSensitiveInfo = "";

    public static void RegistSensitiveObserver(MSDKSensitiveInterface observer) {
        // Null is ignored, and an observer already in the list by equals is not added again, so it
        // hears each change once.
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static boolean getCouldCollectSensitiveInfo() {
        return sCouldCollect;
    }

    public static String getSensitiveInfo() {
        return sSensitiveInfo;
    }

    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        // The value is stored before the loop, so an observer that calls the getter inside its
        // callback sees the new value.
        sCouldCollect = couldCollect;
        for (MSDKSensitiveInterface observer : sObservers) {
            observer.setCouldCollectSensitiveInfo(couldCollect);
        }
    }

    public static void setSensitiveInfo(String info) {
        sSensitiveInfo = info;
        for (MSDKSensitiveInterface observer : sObservers) {
            observer.setSensitiveInfo(info);
        }
    }
}
