package com.ixtefen.game.kgtw.util;

import static org.junit.Assert.assertEquals;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuickEventMgrTest {
    private static BeaconEvent last() {
        List<BeaconEvent> events = BeaconReport.getInstance().reportedEvents;
        return events.get(events.size() - 1);
    }

    @Test
    public void eachQuickEventGoesOutWithItsParams() {
        QuickEventMgr.reportJumpUnity("1.53", "md5u", "md5i", 1500L, "s1", "s2");
        BeaconEvent jump = last();
        assertEquals("quick_event", jump.getCode());
        assertEquals(EventType.NORMAL, jump.getType());
        Map<String, String> p = jump.getParams();
        assertEquals("extract_so", p.get("q_event"));
        assertEquals("5", p.get("q_code"));
        assertEquals("1500", p.get("q_cost"));
        assertEquals("1.53|md5u|md5i|s1|s2",
                p.get("q_str1") + "|" + p.get("q_str2") + "|" + p.get("q_str3") + "|" + p.get("q_str4") + "|" + p.get("q_str5"));

        QuickEventMgr.reportMD5CheckError("libil2cpp.so", "aa", "bb", 2, "boot");
        p = last().getParams();
        assertEquals("so_md5_check", p.get("q_event"));
        assertEquals("6", p.get("q_code"));
        assertEquals("2", p.get("q_num1"));
        assertEquals("boot", p.get("q_str4"));
    }
}
