/*
 * Declares the settings contract that DsAccelerator passes to each task it creates: flag setters
 * that take an Android Context, integer lookups by key, a connection state, text descriptions and
 * a list of entries.
 */
package com.tencent.mna;

import android.content.Context;

import java.util.List;

public interface AccelSettings {
    int applyFlag(Context context, boolean enabled);

    int applyFlags(Context context, boolean primaryFlag, boolean secondaryFlag, boolean tertiaryFlag);

    int getAltValue(int key);

    int getConnectState();

    int getContextValue(Context context);

    int getCount();

    String getDescription();

    String getLabel();

    String getSummary();

    int getValueFor(int key);

    boolean hasValue(int key);

    void initWith(Context context);

    boolean isReady(Context context);

    List<String> listEntries();
}
