package bq;

import bq.impl.ccs_invoker;

public class ccs {

    public static boolean init(String mode, int drop_group) {
        // The native library is loaded only here, so init must run before any other method in this
        // class. Loading it again on a later call is a no-op.
        System.loadLibrary("BqCCS");
        return ccs_invoker.__init(mode, drop_group);
    }

    public static boolean uninit() {
        return ccs_invoker.__uninit();
    }

    public static void connect(String ip, int id) {
        ccs_invoker.__connect(ip, id);
    }

    public static void on_pause(boolean status) {
        ccs_invoker.__on_pause(status);
    }

    public static void drop() {
        ccs_invoker.__drop();
    }

    /**
     * The overloads without a flash argument pass flash as true.
     */
    public static void update_portrait(String name, String value) {
        ccs_invoker.__update_portrait_string(name, value, true);
    }
    public static void update_portrait(String name, String value, boolean flash) {
        ccs_invoker.__update_portrait_string(name, value, flash);
    }
    public static void update_portrait(String name, long value) {
        ccs_invoker.__update_portrait_integer(name, value, true);
    }
    public static void update_portrait(String name, long value, boolean flash) {
        ccs_invoker.__update_portrait_integer(name, value, flash);
    }
    public static void update_portrait(String name, double value) {
        ccs_invoker.__update_portrait_decimal(name,value,true);
    }
    public static void update_portrait(String name, double value, boolean flash) {
        ccs_invoker.__update_portrait_decimal(name, value, flash);
    }

    public static String get_portrait_string(String name) {
        return ccs_invoker.__get_portrait_string(name);
    }

    public static void print_portrait() {
        ccs_invoker.__print_portait();
    }

    public static void send_to_http_server(int type, String[] relative_path, byte[][] data) {
        // byte length of each payload, passed alongside the payloads
        int[] size = new int[relative_path.length];
        // The count sent is relative_path.length, so data needs at least that many entries. A
        // shorter array throws ArrayIndexOutOfBoundsException, a null entry throws
        // NullPointerException, and extra entries are ignored.
        for (int i = 0; i < relative_path.length; i++) {
            size[i] = data[i].length;
        }
        ccs_invoker.__send_to_http_server(type, relative_path.length, relative_path, data, size);
    }

    public static long get_settings_value_integer(String key, long defalut) {
        return ccs_invoker.__get_settings_value_integer(key, defalut);
    }
    public static boolean get_settings_value_bool(String key, boolean defalut) {
        return ccs_invoker.__get_settings_value_bool(key, defalut);
    }
    public static double get_settings_value_decimal(String key, double defalut) {
        return ccs_invoker.__get_settings_value_decimal(key, defalut);
    }
    public static String get_settings_value_string(String key, String defalut) {
        return ccs_invoker.__get_settings_value_string(key, defalut);
    }
    public static boolean has_settings_key(String key) {
        return ccs_invoker.__has_settings_key(key);
    }

    public static String get_bq_id() {
        return ccs_invoker.__get_bq_id();
    }
    public static void send_to_report_server(String channel, String data) {
        // The length passed is the string's UTF-16 char count, not a byte count. A null data
        // throws NullPointerException before the native call.
        ccs_invoker.__send_to_report_server(channel, data, data.length());
    }
}
