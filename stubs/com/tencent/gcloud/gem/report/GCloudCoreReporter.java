// Stand-in for the GCloud core reporter (com.tencent.gcloud.gem.report, not served): keeps every
// event it is given, oldest first.
package com.tencent.gcloud.gem.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCloudCoreReporter {
    /** Every event: {level, name, params}. */
    public static final List<Object[]> events = new ArrayList<>();

    public static boolean reportEvent(int level, String name, Map<String, String> params) {
        synchronized (events) {
            events.add(new Object[] {level, name, new HashMap<>(params)});
        }
        return true;
    }
}
