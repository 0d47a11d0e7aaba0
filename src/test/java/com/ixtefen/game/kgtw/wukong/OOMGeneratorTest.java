package com.ixtefen.game.kgtw.wukong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OOMGeneratorTest {
    @Test
    public void theSimulatedOOMReachesTheCallbackAndItsMemoryIsGivenBack() {
        final List<String> calls = new ArrayList<>();
        // Most of the heap is taken up front by plain arrays (cheap for the GC), so the generator's
        // strings reach the limit in a few rounds.
        List<byte[]> ballast = new ArrayList<>();
        Runtime rt = Runtime.getRuntime();
        System.gc();
        while (rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) > 64L * 1024 * 1024) {
            ballast.add(new byte[16 * 1024 * 1024]);
        }
        try {
            OOMGenerator.triggerOOMWithCallback(new OOMGenerator.OOMCallback() {
                @Override public void onOOMStart() { calls.add("start"); }
                @Override public void onOOMSuccess() { calls.add("success"); }
                @Override public void onOOMError(OutOfMemoryError error) {
                    // Give the heap back before anything else allocates.
                    OOMGenerator.memoryHog.clear();
                    calls.add("oom");
                }
                @Override public void onException(Exception exception) { calls.add("exception"); }
                @Override public void onFinish() { calls.add("finish"); }
            });
        } finally {
            ballast.clear();
            OOMGenerator.memoryHog.clear();
        }
        assertEquals("[start, oom, finish]", calls.toString());
    }
}
