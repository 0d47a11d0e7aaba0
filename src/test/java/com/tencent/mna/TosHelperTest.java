/*
 * Checks TosHelper.turnTos through NativeBridge.lastTos, which the test reads and sets directly.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;

import com.tencent.mna.base.jni.NativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TosHelperTest {
    @Test
    public void turnTosMarksAKnownUseCaseAndRefusesTheRest() {
        // Turning use case 6 on is expected to return 0 and record 0xC0.
        assertEquals(0, TosHelper.turnTos(6, true));
        assertEquals(0xC0, NativeBridge.lastTos);

        // With -1 in place, the checks below can see that neither call wrote a value.
        NativeBridge.lastTos = -1;
        assertEquals(-2, TosHelper.turnTos(6, false));
        assertEquals(-1, TosHelper.turnTos(3, true));
        assertEquals(-1, NativeBridge.lastTos);
    }
}
