/*
 * Checks the range of randomInt with bounds 5 and 6, where a range from min up to but not
 * including max leaves 5 as the only possible value.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {
    @Test
    public void randomIntStaysFromMinToBelowMax() {
        for (int i = 0; i < 20; i++) {
            assertEquals(5, MiscUtils.randomInt(5, 6));
        }
    }
}
