/*
 * Robolectric test checking that ccs forwards init, settings lookups, portrait updates and sends
 * to the test double ccs_invoker, whose static fields record what arrived. After each test, clear
 * empties the invoker's settings and calls ccs.drop, so state does not leak into later tests.
 */
package bq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bq.impl.ccs_invoker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcsTest {
    @After
    public void clear() {
        // The settings map is static, so entries added in one test would otherwise be visible to
        // the next.
        ccs_invoker.settings.clear();
        ccs.drop();
    }

    @Test
    public void initReachesTheInvokerThenSettingsAndPortraitReadBackAndSendsCarryEachPayload() {
        assertTrue(ccs.init("release", 2));
        assertEquals("release", ccs_invoker.mode);
        assertEquals(2, ccs_invoker.dropGroup);

        ccs_invoker.settings.put("bq.test.rate", "25");
        ccs_invoker.settings.put("bq.test.on", "true");
        // The stored string "25" is returned as the long 25; the default 7 applies only to the
        // missing key, as checked two lines down.
        assertEquals(25L, ccs.get_settings_value_integer("bq.test.rate", 7L));
        assertTrue(ccs.get_settings_value_bool("bq.test.on", false));
        assertEquals(7L, ccs.get_settings_value_integer("bq.test.missing", 7L));
        assertTrue(ccs.has_settings_key("bq.test.rate"));
        assertFalse(ccs.has_settings_key("bq.test.missing"));

        ccs.update_portrait("name", "hero");
        ccs.update_portrait("level", 12L);
        ccs.update_portrait("ratio", 0.5, false);
        assertEquals("hero", ccs.get_portrait_string("name"));
        // Portrait values read back as strings: the long 12 becomes "12" and the double 0.5
        // becomes "0.5".
        assertEquals("12", ccs.get_portrait_string("level"));
        assertEquals("0.5", ccs.get_portrait_string("ratio"));

        List<String[]> sent = ccs_invoker.sent;
        int before = sent.size();
        ccs.send_to_http_server(3, new String[] {"a/1", "b/2"},
                new byte[][] {"one".getBytes(StandardCharsets.UTF_8), "two!".getBytes(StandardCharsets.UTF_8)});
        ccs.send_to_report_server("chan", "data");
        // The two calls add three entries: the http send records one entry per path and payload
        // pair, and the report send records one, so the second http payload sits at before + 1 and
        // the report at before + 2.
        assertEquals(before + 3, sent.size());
        assertArrayEquals(new String[] {"http", "3", "b/2", "two!"}, sent.get(before + 1));
        // The trailing "4" matches the four characters of "data".
        assertArrayEquals(new String[] {"report", "chan", "data", "4"}, sent.get(before + 2));
    }
}
