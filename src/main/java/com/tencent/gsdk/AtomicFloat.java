/*
 * Holds a float that threads can update atomically by keeping its bit pattern in an AtomicInteger;
 * every read decodes those bits back to a float.
 */
package com.tencent.gsdk;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicFloat extends Number {

    private AtomicInteger bits;

    public AtomicFloat(float initialValue) {
        bits = new AtomicInteger(Float.floatToIntBits(initialValue));
    }

    /**
     * Compares bit patterns, not float values: 0.0f and -0.0f do not match, while any NaN matches
     * a stored NaN, because floatToIntBits maps all NaNs to one pattern.
     */
    public final boolean compareAndSet(float expect, float update) {
        return bits.compareAndSet(Float.floatToIntBits(expect), Float.floatToIntBits(update));
    }

    @Override
    public double doubleValue() {
        return get();
    }

    @Override
    public float floatValue() {
        return get();
    }

    @Override
    public int intValue() {
        return (int) get();
    }

    @Override
    public long longValue() {
        return (long) get();
    }

    public final float get() {
        return Float.intBitsToFloat(bits.get());
    }
}
