package com.ngame.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads a key of an ini asset ("KEY = value" lines); null when the file or the key is missing. */
public class PropertyUtils {
    private static final String TAG = "PropertyUtils";

    public static String GetPropertyConfig(Context context, String assetIni, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetIni)) {
            properties.load(in);
        } catch (IOException e) {
            Log.w(TAG, "can not read " + assetIni + ": " + e);
            return null;
        }
        return properties.getProperty(key);
    }
}
