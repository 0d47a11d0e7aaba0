package com.ixtefen.game.kgtw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ngame.utility.SGameUtility;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashSDKLauncherTest {
    private static CrashReport.Report last() {
        List<CrashReport.Report> reports = CrashReport.reports;
        return reports.get(reports.size() - 1);
    }

    @Test
    public void reportsGoOutAndACrashCarriesTheCallbacksExtraData() {
        CrashSDKLauncher.init(RuntimeEnvironment.getApplication());
        assertEquals("00000000", CrashReport.appId);

        CrashSDKLauncher.reportError("unzip", 5, "disk full");
        CrashReport.Report error = last();
        assertEquals(4, error.category);
        assertEquals("unzip", error.type);
        assertEquals("errorMsg = disk full", error.message);
        assertEquals("errorCode = 5", error.stack);

        CrashSDKLauncher.reportException("load", new IllegalStateException("bad state"));
        assertTrue(last().stack.contains("CrashSDKLauncherTest"));

        SGameUtility.g_logBuffer.append("engine line");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        CrashReport.Report crash = last();
        assertEquals("boom", crash.message);
        assertTrue(crash.extras.get("extmsg").contains("engine line"));
        assertEquals("Bytes to return!", new String(crash.extraData, StandardCharsets.UTF_8));
    }
}
