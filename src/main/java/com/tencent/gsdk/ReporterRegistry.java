/*
 * Maps a channel bitmask to reporters: one shared reporter for each of bits 1, 2 and 4, created
 * when the class loads.
 */
package com.tencent.gsdk;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ReporterRegistry {
    private static final int[] channelFlags = new int[]{1, 2, 4};

    private static final SparseArray<ConditionChecker> reporters = new SparseArray<>(3);

    static {
        reporters.put(1, new BeaconReporter());
        reporters.put(2, new RemoteReporter());
        reporters.put(4, new GCloudReporter());
    }

    public static List<ConditionChecker> getReporters(int channel) {
        List<ConditionChecker> list = null;
        // Bits are checked in flag order, so channel 5 yields the Beacon reporter, then the GCloud
        // reporter. Other bits are ignored, and when no bit matches, the shared immutable empty
        // list is returned.
        for (int flag : channelFlags) {
            if ((flag & channel) != 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(reporters.get(flag));
            }
        }

        return list == null ? Collections.<ConditionChecker>emptyList() : list;
    }
}
