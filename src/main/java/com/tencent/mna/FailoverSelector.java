/*
 * Wraps two Routes so callers see one: dispatch tries the primary first and falls back to the
 * secondary, recording the route it used as the active one. Every other Route method forwards to
 * that active route, so their results follow the latest dispatch. Before any dispatch they go to
 * the primary.
 */
package com.tencent.mna;

/**
 * 故障切换处理器
 * 按照先后顺序尝试两个Route，首次成功的负责后续处理
 * */
public class FailoverSelector implements Route {
    // 主、备两个Route
    private Route primary;
    private Route secondary;
    // 当前使用的Route
    private Route active;

    /**
     * @param primary 主Route，优先使用
     * @param secondary 备用Route，主Route失败后使用。可以为null。
     */
    public FailoverSelector(Route primary, Route secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.active = this.primary;
    }

    @Override
    public int dispatch(String user, String pvpId, int bizId) {
        int code = -1;
        // The receive timeout copied into the secondary's session when the primary gives none. For
        // example, with the primary null, the secondary's session gets 1000.
        int timeout = 1000;
        if (primary != null) {
            int primaryCode = primary.dispatch(user, pvpId, bizId);
            SpeedResult speedResult = primary.getSession();
            if (speedResult != null) {
                timeout = speedResult.timeoutMs;
            }
            // A zero code counts as success and returns at once, so the secondary is never
            // dispatched.
            if (primaryCode == 0) {
                active = primary;
                return primaryCode;
            }
        }
        // Reached when the primary is absent or returned non-zero. The secondary becomes active
        // whatever its own code. With no secondary, the method returns -1 and active is left as it
        // was.
        if (secondary != null) {
            code = secondary.dispatch(user, pvpId, bizId);
            active = secondary;
            SpeedResult speedResult = secondary.getSession();
            if (speedResult != null) {
                speedResult.timeoutMs = timeout;
            }
        }
        return code;
    }

    @Override
    public String getLabel() {
        return active.getLabel();
    }

    @Override
    public int getCode() {
        return active.getCode();
    }

    @Override
    public int connect() {
        return active.connect();
    }

    @Override
    public int getLatency() {
        return active.getLatency();
    }

    @Override
    public StatsInfo getStats() {
        return active.getStats();
    }

    @Override
    public SpeedResult getSession() {
        return active.getSession();
    }

    @Override
    public String getName() {
        return active.getName();
    }

    @Override
    public int getState() {
        return active.getState();
    }

    @Override
    public ProbeSession open(String host, int timeoutMs, int networkType, AccelSettings settings) {
        return active.open(host, timeoutMs, networkType, settings);
    }
}
