package com.tencent.gsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level and charging status from the battery broadcasts.
 */
public final class BatteryStats {

    private static volatile int level = -1;
    private static volatile int status = 0;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public static void init(Context context) {
        try {
            update(context.registerReceiver(receiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        } catch (Exception e) {
            GsdkLog.warn(e, "Register battery receiver failed");
        }
    }

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
        // Charging at any moment marks the status until it is reset.
        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            status = 1;
        }
    }

    /**
     * Percent, -1 when unknown.
     */
    public static int getLevel() {
        return level;
    }

    /**
     * 1 when the device was charging since the last reset, else 0.
     */
    public static int getStatus() {
        return status;
    }

    public static void setStatus(int newStatus) {
        status = newStatus;
    }
}
