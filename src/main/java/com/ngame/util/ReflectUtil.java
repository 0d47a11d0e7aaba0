/*
 * Writes a static field by name, private fields included, through reflection. On any failure it
 * only logs an error and returns.
 */
package com.ngame.util;

import android.util.Log;

import java.lang.reflect.Field;

/** Reflection helpers; a failure is logged and swallowed. */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static void setStaticFieldValue(Class<?> clazz, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Passes null as the target because the field is static.
            field.set(null, value);
        } catch (Exception e) {
            Log.e(TAG, "set " + clazz.getName() + "." + fieldName + " failed: " + e);
        }
    }
}
