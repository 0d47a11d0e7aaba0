/*
 * Checks that FailoverSelector moves from a failing primary Route to a secondary one and carries
 * the primary's timeout across. Each Route is a dynamic proxy whose dispatch returns a fixed code
 * and whose getSession returns a given SpeedResult.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class FailoverSelectorTest {
    /**
     * Any other Route method called on the proxy answers null.
     */
    private static Route route(int code, SpeedResult session) {
        return (Route) Proxy.newProxyInstance(Route.class.getClassLoader(), new Class<?>[] {Route.class},
                (proxy, method, args) -> method.getName().equals("dispatch") ? (Object) code
                        : method.getName().equals("getSession") ? session : null);
    }

    @Test
    public void aFailedPrimaryHandsItsTimeoutToTheSecondary() {
        SpeedResult primary = new SpeedResult(1);
        primary.timeoutMs = 300;
        SpeedResult secondary = new SpeedResult(1);
        // The primary's dispatch gives -1 and the secondary's gives 0, so the selector is expected
        // to return 0, copy the 300 ms onto the secondary and then report the secondary's session.
        FailoverSelector selector = new FailoverSelector(route(-1, primary), route(0, secondary));

        assertEquals(0, selector.dispatch("user", "pvp", 1));
        assertEquals(300, primary.timeoutMs);
        assertEquals(300, secondary.timeoutMs);
        assertEquals(secondary, selector.getSession());
    }
}
