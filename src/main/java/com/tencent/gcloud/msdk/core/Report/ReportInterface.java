package com.tencent.gcloud.msdk.core.Report;

import java.util.HashMap;

/** A report plug-in (analytics channel) of MSDK. */
public interface ReportInterface {
    void init();

    void reportEvent(String trace, String eventName, HashMap<String, String> params, boolean realTime, String extraJson);

    void setPushToken(String trace, String token);
}
