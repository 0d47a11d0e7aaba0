/*
 * Contract for a named probe session that can be started, prioritized, scored and evaluated.
 */
package com.tencent.mna;

public interface ProbeSession {
    String getName();

    int getResult(int type);

    void start();

    int evaluate(int index, String reason);

    int score(int delay);

    void setPriority(int priority);
}
