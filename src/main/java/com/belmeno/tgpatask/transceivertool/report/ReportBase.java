/*
 * Reports events to the log only: report merges the data map with the model set through setModel
 * and prints it under the shared tag.
 */
package com.belmeno.tgpatask.transceivertool.report;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 事件上报：事件名加键值，带上配置的机型，写入日志
 */
public class ReportBase {
    private static final ReportBase INSTANCE = new ReportBase();
    /**
     * Empty until setModel is called; the static report method reads it from the single instance.
     */
    private String model = "";

    public static ReportBase getInstance() {
        return INSTANCE;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public static void report(String event, HashMap<String, String> data) {
        JSONObject json = new JSONObject(data);
        try {
            // Written after the data is copied, so it overrides any model entry in the map.
            json.put("model", INSTANCE.model);
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
        }
        LogUtil.i(ConfigConsts.LOG_TAG, String.format("[report]%s %s", event, json.toString()));
    }
}
