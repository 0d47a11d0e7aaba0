/*
 * Receives one primitive short value; ProbeDetector.setCallback accepts an instance.
 */
package com.tencent.gsdk;

interface ShortCallback {

    void accept(short value);
}
