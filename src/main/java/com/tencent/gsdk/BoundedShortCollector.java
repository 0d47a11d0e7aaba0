/*
 * Collects short samples into one list and running sum, and also keeps a separate list and sum of
 * the samples below a threshold. Every write happens under the write lock, and readers use the
 * exposed read lock to view the package-visible lists and sums.
 */
package com.tencent.gsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class BoundedShortCollector implements ShortCallback {
    private final ReentrantReadWriteLock lock;
    final ReentrantReadWriteLock.ReadLock readLock;
    final ReentrantReadWriteLock.WriteLock writeLock;

    private int threshold;
    List<Short> values;
    List<Short> thresholdValues;
    long totalSum;
    long thresholdSum;

    BoundedShortCollector(int threshold) {
        this.lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();

        this.threshold = threshold;
        this.values = Collections.emptyList();
        this.thresholdValues = Collections.emptyList();
        this.totalSum = 0;
        this.thresholdSum = 0;
    }

    @Override
    public void accept(short value) {
        // -1 按阈值记录
        if (-1 == value) {
            // With threshold 60, accept(-1) stores 60 and adds 60 to totalSum, but 60 < 60 is
            // false, so it never enters thresholdValues.
            value = (short) threshold;
        }

        Short data = value;
        try {
            writeLock.lock();
            // This checks identity against the shared immutable empty list; a real list is created
            // on the first add, because adding to the empty list would throw.
            if (values == Collections.<Short>emptyList()) {
                values = new ArrayList<>();
            }
            values.add(data);
            totalSum += value;

            // 另外记录小于阈值的数据
            if (value != -1 && value < threshold) {
                if (thresholdValues == Collections.<Short>emptyList()) {
                    thresholdValues = new ArrayList<>();
                }
                thresholdValues.add(data);
                thresholdSum += value;
            }
        } finally {
            writeLock.unlock();
        }
    }
}
