/*
 * Wraps one Android SharedPreferences file with typed getters and setters, and subclasses supply
 * the context and the file name. check() opens the file lazily, from the constructor or from a
 * later call, once the context is non-null. Until then every getter returns the caller's default
 * and every write, unset or clear does nothing. Writes use a fresh editor and apply(), so memory
 * changes at once while the disk write happens in the background.
 */
package com.zalsabex.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BBBaseSharedPreference {
    /**
     * Stays null until check() gets a context, and every accessor tests it first instead of
     * throwing.
     */
    protected SharedPreferences m_settings = null;

    public BBBaseSharedPreference() {
        // This runs before any subclass constructor body, so an override that reads subclass
        // fields sees them unset here and leaves m_settings null until check() is called again.
        check();
    }

    /**
     * Returns at once after the first success, so it can be retried freely.
     */
    public void check() {
        if (null == m_settings) {
            Context oApplicationContext = getApplicationContext();
            if (null != oApplicationContext) {
                m_settings = oApplicationContext.getSharedPreferences(getUserProfileName(), Context.MODE_PRIVATE);
            }
        }
    }

    protected abstract Context getApplicationContext();
    /**
     * Read only when check() first succeeds, so overriding it changes which file is opened.
     */
    protected String getUserProfileName() { return ""; }

    public void unset(String key) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.remove(key);
        oUpdater.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (null == m_settings) {
            return defaultValue;
        }

        // SharedPreferences throws ClassCastException if the key holds another type.
        return m_settings.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.putBoolean(key, value);
        oUpdater.apply();
    }

    public float getFloat(String key, float defaultValue) {
        if (null == m_settings) {
            return defaultValue;
        }

        return m_settings.getFloat(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.putFloat(key, value);
        oUpdater.apply();
    }

    public String getString(String key, String defaultValue) {
        if (null == m_settings) {
            return defaultValue;
        }

        return m_settings.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.putString(key, value);
        oUpdater.apply();
    }

    public int getInt(String key, int defaultValue) {
        if (null == m_settings) {
            return defaultValue;
        }

        return m_settings.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.putInt(key, value);
        oUpdater.apply();
    }

    public long getLong(String key, long defaultValue) {
        if (null == m_settings) {
            return defaultValue;
        }

        return m_settings.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.putLong(key, value);
        oUpdater.apply();
    }

    /**
     * Empties the whole preferences file, including keys not written through this class.
     */
    public void clear() {
        if (null == m_settings) {
            return;
        }

        SharedPreferences.Editor oUpdater = m_settings.edit();
        oUpdater.clear();
        oUpdater.apply();
    }

}
