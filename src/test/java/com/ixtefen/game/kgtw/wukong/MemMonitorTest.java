package com.ixtefen.game.kgtw.wukong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bq.impl.ccs_invoker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MemMonitorTest {
    @After
    public void settingsOff() {
        ccs_invoker.settings.clear();
    }

    @Test
    public void saveMemInfoWritesItsFilesOnlyWithItsSettingsOnAndForAJavaOrNativeCrash() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);
        File status = new File(dir, "wk_status");

        mem_monitor.init(context);
        mem_monitor.save_mem_info(0);
        assertFalse(status.exists());

        ccs_invoker.settings.put("bq.wukong.mem_monitor", "true");
        ccs_invoker.settings.put("bq.wukong.mem_monitor.save_info", "true");
        ccs_invoker.settings.put("bq.wukong.mem_monitor.thread_info", "true");
        mem_monitor.init(context);
        mem_monitor.save_mem_info(1);
        assertFalse(status.exists());

        mem_monitor.save_mem_info(2);
        for (String name : new String[] {"wk_maps", "wk_smaps", "wk_status", "wk_limits", "wk_thread.txt"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
    }

    @Test
    public void threadSnapshotListsEachThreadsCallStack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wk_thread.txt");
        java_thread_snapshot.captureSnapshotToFile(file.getPath());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("at " + getClass().getName() + ".threadSnapshotListsEachThreadsCallStack("));
    }
}
