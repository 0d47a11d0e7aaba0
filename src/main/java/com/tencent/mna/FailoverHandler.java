/*
 * Wraps a primary and a secondary ProbeTarget: connect tries the primary first and falls back to
 * the secondary, and probe and getIp then go to whichever one connect last selected.
 */
package com.tencent.mna;

/**
 * 故障切换处理器
 * 按照先后顺序尝试两个ProbeTarget，首次成功的负责后续处理
 * */
public class FailoverHandler implements ProbeTarget {

    // 主、备两个ProbeTarget
    private ProbeTarget primary;
    private ProbeTarget secondary;
    // 当前使用的ProbeTarget
    private ProbeTarget active;

    public FailoverHandler(ProbeTarget primary, ProbeTarget secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.active = primary;
    }

    @Override
    public int probe(int timeoutMs) {
        return active.probe(timeoutMs);
    }


    @Override
    public String getIp() {
        return active.getIp();
    }

    @Override
    public int connect() {
        int code = -1;
        if (primary != null) {
            int primaryCode = primary.connect();
            // A zero code means success, and only then does the primary stay active.
            if (primaryCode == 0) {    // primary success
                // use primary only
                this.active = primary;
                return primaryCode;
            }
        }
        // The secondary becomes active even if its connect fails, and its code is returned; with
        // no secondary, -1 is returned and active keeps its earlier value.
        if (secondary != null) {
            code = secondary.connect();
            // secondary success or fail
            this.active = secondary;
        }
        return code;
    }
}
