/*
 * A plain request object: cmd picks the task in TransceiverManager, param carries its string
 * arguments, and generateJsonStr turns the object back into json for callbacks and reports.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 本地任务请求：cmd选择任务，param为任务参数
 */
public class LocalTaskParam {
    public String type;
    public String cmd;
    public String name;
    /**
     * Starts empty, but callers can still set it to null, which TransceiverManager and
     * generateJsonStr both handle.
     */
    public HashMap<String, String> param = new HashMap<>();

    /**
     * 序列化为{"type","cmd","name","param":{}}，用于回调和上报
     */
    public static String generateJsonStr(LocalTaskParam p) {
        JSONObject json = new JSONObject();
        try {
            // A null type, cmd or name is left out, because org.json's put with a null value
            // removes the key.
            json.put("type", p.type);
            json.put("cmd", p.cmd);
            json.put("name", p.name);
            // A null map is written as {}, so the param key is always an object.
            json.put("param", p.param == null ? new JSONObject() : new JSONObject(p.param));
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
        }
        return json.toString();
    }
}
