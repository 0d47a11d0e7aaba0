// Stand-in for the native BQ client-config library (libBqCCS, a host library, not rebuilt): it keeps the
// settings, the user portrait and what is sent in memory, so that what is set reads back and what is sent
// can be seen. The settings are those a server would hand over; put them in `settings`.
package bq.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every method is static and synchronized over the shared fields, so a test can fill `settings`
 * before the code runs and read `portrait` and `sent` afterwards. Number reads fall back to the
 * caller's default for missing or unparsable text.
 */
public class ccs_invoker {
    private static final String TAG = "ccs_invoker";

    /** The settings by key, as text ("true", "80", "0.5", ...). */
    public static final Map<String, String> settings = new LinkedHashMap<>();
    public static final Map<String, String> portrait = new LinkedHashMap<>();
    /** What was sent, oldest first: {"http", type, path, bytes as text} or {"report", channel, data, length}. */
    public static final List<String[]> sent = new ArrayList<>();
    public static String mode;
    public static int dropGroup;
    public static String connectedIp;
    public static int connectedId;
    public static boolean paused;
    private static String bqId;

    public static synchronized boolean __init(String m, int drop_group) {
        mode = m;
        dropGroup = drop_group;
        return true;
    }

    public static synchronized boolean __uninit() {
        connectedIp = null;
        return true;
    }

    public static synchronized void __connect(String ip, int id) {
        connectedIp = ip;
        connectedId = id;
    }

    public static synchronized void __on_pause(boolean status) {
        paused = status;
    }

    public static synchronized void __drop() {
        portrait.clear();
    }

    public static synchronized void __update_portrait_string(String name, String value, boolean flash) {
        portrait.put(name, value);
    }

    public static synchronized void __update_portrait_integer(String name, long value, boolean flash) {
        portrait.put(name, Long.toString(value));
    }

    public static synchronized void __update_portrait_decimal(String name, double value, boolean flash) {
        portrait.put(name, Double.toString(value));
    }

    public static synchronized String __get_portrait_string(String name) {
        return portrait.get(name);
    }

    public static synchronized void __print_portait() {
        Log.i(TAG, "portrait " + portrait);
    }

    public static synchronized void __send_to_http_server(int type, int count, String[] paths, byte[][] data, int[] sizes) {
        for (int i = 0; i < count; i++) {
            sent.add(new String[] {"http", Integer.toString(type), paths[i], new String(data[i], 0, sizes[i])});
        }
    }

    public static synchronized long __get_settings_value_integer(String key, long defaultValue) {
        String v = settings.get(key);
        try {
            return v == null ? defaultValue : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static synchronized boolean __get_settings_value_bool(String key, boolean defaultValue) {
        String v = settings.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public static synchronized double __get_settings_value_decimal(String key, double defaultValue) {
        String v = settings.get(key);
        try {
            return v == null ? defaultValue : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static synchronized String __get_settings_value_string(String key, String defaultValue) {
        String v = settings.get(key);
        return v == null ? defaultValue : v;
    }

    public static synchronized boolean __has_settings_key(String key) {
        return settings.containsKey(key);
    }

    public static synchronized String __get_bq_id() {
        if (bqId == null) {
            bqId = UUID.randomUUID().toString();
        }
        return bqId;
    }

    public static synchronized void __send_to_report_server(String channel, String data, int len) {
        sent.add(new String[] {"report", channel, data, Integer.toString(len)});
    }
}
