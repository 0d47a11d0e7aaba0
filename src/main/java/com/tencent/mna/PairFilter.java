/*
 * Declares a yes-or-no test on a pair of integers.
 */
package com.tencent.mna;

public interface PairFilter {
    boolean matches(int first, int second);
}
