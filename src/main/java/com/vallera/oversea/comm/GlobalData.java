package com.vallera.oversea.comm;

/**
 * Values the payment hub's init gives for the whole process: the player's server and role.
 */
public class GlobalData {
    private static final GlobalData INSTANCE = new GlobalData();

    public String serverId;
    public String roleId;

    public static GlobalData singleton() {
        return INSTANCE;
    }
}
