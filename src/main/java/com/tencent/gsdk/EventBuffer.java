/*
 * Buffers login events by stage and hands them out in ascending stage order, tracking the window
 * of stages seen since the last flush.
 */
package com.tencent.gsdk;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class EventBuffer {

    private SparseArray<LoginEvent> events = new SparseArray<>();
    private int minKey = 0;
    private int maxKey = -1;
    private int lastKey = -1;

    private void reset() {
        minKey = 0;
        maxKey = -1;
        lastKey = -1;
    }

    public void add(LoginEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("event can not be null");
        }
        int stage = event.stage;
        events.put(stage, event);
        minKey = Math.min(minKey, stage);
        maxKey = Math.max(maxKey, stage);
        lastKey = stage;
    }

    public List<LoginEvent> drain() {
        List<LoginEvent> result = flush();
        reset();
        return result;
    }

    public LoginEvent getLast() {
        return events.get(lastKey);
    }

    /**
     * Walks minKey through maxKey and skips gaps, e.g. after stages 1 and 3 are added the window
     * is 0..3 and two events come back. Moving minKey past maxKey makes an immediate second flush
     * return an empty list, and the cleared array makes getLast return null until the next add.
     */
    public List<LoginEvent> flush() {
        List<LoginEvent> events;
        int size = maxKey - minKey + 1;
        if (size == 0) {
            events = Collections.emptyList();
        } else {
            events = new ArrayList<>(size);
            for (int i = minKey; i <= maxKey; i++) {
                LoginEvent event = this.events.get(i);
                if (event != null) {
                    events.add(event);
                }
            }
            this.events.clear();
            minKey = maxKey + 1;
        }
        return events;
    }
}
