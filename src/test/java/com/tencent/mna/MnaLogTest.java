/*
 * Checks MnaLog's level filter through ShadowLog, which records entries under the tag "MNA". Level
 * 5 is expected to let only warn and error through, and level 9 to read back as 0 and drop even
 * errors.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MnaLogTest {
    @After
    public void tearDown() {
        // The level is static, so it is reset after each test to keep tests apart.
        MnaLog.setLevel(0);
    }

    @Test
    public void levelFiveKeepsOnlyWarnAndErrorAndAnOutOfRangeLevelTurnsLoggingOff() {
        MnaLog.setLevel(5);
        MnaLog.debug("d");
        MnaLog.info("i");
        MnaLog.warn("w");
        MnaLog.error("e");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MNA");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);

        MnaLog.setLevel(9);
        assertEquals(0, MnaLog.getLevel());
        MnaLog.error("dropped");
        // Still two entries, because the error logged after setLevel(9) was dropped.
        assertEquals(2, ShadowLog.getLogsForTag("MNA").size());
    }
}
